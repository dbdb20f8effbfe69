/*
 * Overrides the retry-confirmation message of the customer dialog. It shows an information box
 * whose text and title come from this class's resource map, filled with the local patient's full
 * name and email.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class CustomerRetryAccountConfirmationDialog extends CustomerAccountExistDialog {

	private static final long serialVersionUID = -5551959117827193275L;

	public CustomerRetryAccountConfirmationDialog(UUID institutionUid, String primaryHcpSystem, DssProject project, 
			Patient patientLocalData) {
		super(institutionUid, primaryHcpSystem, project, patientLocalData);
	}
	
	@Override
	public void showMessageRetryConfirmationEmail() {
    	// getClass() is the runtime class, so a subclass would resolve its own resource map.
    	ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
    	VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getProject());
		// The steps run in order: the patient name and email are formatted into the text,
		// placeholders are replaced, then the result is wrapped as HTML. The title has its
		// placeholders replaced but is not wrapped.
		JOptionPane.showMessageDialog(this, html.createHtmlString(html.replacePlaceholders(
    			StringTools.formatMessage(resourceMap.getString("messageRetryConfirmationEmail.text"), getPatientLocalData().getFullName(), getPatientLocalData().getEmail())), false),
    			html.replacePlaceholders(resourceMap.getString("messageRetryConfirmationEmail.title")), JOptionPane.INFORMATION_MESSAGE);
    }
	
}
