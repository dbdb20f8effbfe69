/*
 * Extends the account-exists dialog only to replace the retry-confirmation-email message with one
 * built from this class's own resources.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * This class starts the ui dialog to handle account confirmation for the patient
 * 
 */
public class PatientRetryAccountConfirmationDialog extends PatientAccountExistDialog {

  private static final long serialVersionUID = 1591940707573118417L;

  /**
   * Constructor
   * 
   * @param institutionUid
   * @param primaryHcp
   * @param project
   * @param patientLocalData
   */
  public PatientRetryAccountConfirmationDialog(UUID institutionUid, String primaryHcp, DssProject project, Patient patientLocalData) {
    super(institutionUid, primaryHcp, project, patientLocalData);
  }

  @Override
  public void showMessageRetryConfirmationEmail() {
    ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
    VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getProject());
    // The text and title come from the runtime class's resource map. The text's first two
    // arguments are the patient's full name and email. Placeholders are then replaced by a
    // VxHtmlTools built from the primary HCP system and project, and the text is wrapped as HTML
    // in an information dialog.
    JOptionPane.showMessageDialog(this,
        html.createHtmlString(html.replacePlaceholders(StringTools.formatMessage(resourceMap.getString("messageRetryConfirmationEmail.text"), getPatientLocalData().getFullName(),
            getPatientLocalData().getEmail())), false),
        html.replacePlaceholders(resourceMap.getString("messageRetryConfirmationEmail.title")), JOptionPane.INFORMATION_MESSAGE);
  }
}
