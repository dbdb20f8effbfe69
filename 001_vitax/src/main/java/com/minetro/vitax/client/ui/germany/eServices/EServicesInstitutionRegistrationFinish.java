/*
 * Final step of the institution registration. The panel shows one of two remark texts as an HTML
 * list, depending on whether the institution has already been activated, and has no input fields.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;

import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

public class EServicesInstitutionRegistrationFinish extends InstitutionRegistrationFinish {

	private static final long serialVersionUID = 6325127717213320229L;

	public EServicesInstitutionRegistrationFinish(String primaryHcpSystem, BindingGroup vxBindings, DssProject network, Institution institution, String activationCodeByAis) {
		super(primaryHcpSystem, vxBindings, network, institution, activationCodeByAis);
	}

	@Override
	public void createPanel() {
		addGap(20, 20);

		VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
		// Activated institutions get "remarks.text"; any other state gets
		// "remarksNotActivated.text".
		if(getInstitution().isActivated()) {
			addComponent(new JLabel(tools.createHtmlUnorderedList(this.getResources().getString("remarks.text"), false)));
		} else {
			addComponent(new JLabel(tools.createHtmlUnorderedList(this.getResources().getString("remarksNotActivated.text"), false)));
		}
		addGap(20, 20);
		injectResources(getNetwork());
	}

}
