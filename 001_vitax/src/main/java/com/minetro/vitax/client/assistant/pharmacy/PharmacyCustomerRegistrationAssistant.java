/*
 * Builds a three-panel wizard for registering a pharmacy customer: a data overview, a panel
 * showing and printing access data, and a closing summary. Each panel is linked to the next by
 * panel name. Every panel's content is fed from the same registration controller returned by
 * getRegPatCtrl(). When the patient already has a uid, a duplicate-registration check supplies the
 * superpin shown in the printed login data; otherwise the wizard opens on the overview.
 */
package com.minetro.vitax.client.assistant.pharmacy;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.client.assistant.VxAssistantPanel;
import com.minetro.vitax.client.assistant.VxAssistantPanelChangeButtonName;
import com.minetro.vitax.client.assistant.VxAssistantSummary;
import com.minetro.vitax.client.assistant.eServices.EServicesPatientRegistrationAssistant;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyCustomerRegistrationComplete;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyCustomerRegistrationPrintAccessData;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyCustomerRegistrationShowRegistrationData;

public class PharmacyCustomerRegistrationAssistant extends EServicesPatientRegistrationAssistant {

	private static final long serialVersionUID = 4113867227132274927L;

	public PharmacyCustomerRegistrationAssistant(Institution institution, User selectedHcp, Patient patient, CredentialData patientLoginData, String primaryHcpSystem,
			DssProject netId, Customization customization) throws Exception {
		super(institution, selectedHcp, patient, patientLoginData, primaryHcpSystem, netId, customization);
	}

	@Override
	protected void createAssistant() throws Exception {

		// Returns before any panel is added when showErrorIfIncompleteData() reports true, so the
		// assistant is left with no panels at all.
		if (showErrorIfIncompleteData()) {
			return;
		}

		// The second name is the panel that follows, so "esDataOverview" leads to
		// "esShowPrintAccessData", which is the name of the panel built next.
		VxAssistantPanel dataOverview = new VxAssistantPanel(getNetwork(), "esDataOverview", "esShowPrintAccessData",
				VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);
		dataOverview.setContent(new PharmacyCustomerRegistrationShowRegistrationData(dataOverview.getBindingGroup(), getRegPatCtrl().getPatient(), getRegPatCtrl()
				.getInstitution(), getRegPatCtrl().getPrimaryHcpSystem(), getNetwork()));

		add(dataOverview);

		VxAssistantPanelChangeButtonName registrationDataPanel = new VxAssistantPanelChangeButtonName(getNetwork(), "esShowPrintAccessData", "esConfirmRegistration",
				VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);

		// Held in a final local because its login data gets the superpin after all panels have
		// been added.
		final PharmacyCustomerRegistrationPrintAccessData printAccessData = new PharmacyCustomerRegistrationPrintAccessData(
				registrationDataPanel.getBindingGroup(), getRegPatCtrl().getInstitution(), getRegPatCtrl().getPatient(), getRegPatCtrl().getLoginInfos(), getRegPatCtrl()
						.getRegistrationData(), getRegPatCtrl().getPrimaryHcpSystem(), getNetwork());

		registrationDataPanel.setContent(printAccessData);
		registrationDataPanel.setContinueName("Complete");
		// Do not rewind, the registration steps run on this panel
		registrationDataPanel.setRewindable(false);

		// Called with the panel before it is added to the assistant, so the registration steps are
		// wired onto it by the time it joins the wizard.
		executeRegistrationSteps(registrationDataPanel);

		add(registrationDataPanel);

		VxAssistantSummary confirmPanel = new VxAssistantSummary(getNetwork(), "esConfirmRegistration", VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);

		confirmPanel.setContent(new PharmacyCustomerRegistrationComplete(confirmPanel.getBindingGroup(), getRegPatCtrl().getInstitution(), getRegPatCtrl().getPatient(),
				getRegPatCtrl().getPrimaryHcpSystem(), getNetwork(), getRegPatCtrl().getCustomization()));
		confirmPanel.setFinishName("Close");

		add(confirmPanel);

		// A non-null patient uid means the customer is already known: the string from
		// checkDuplicateRegistration() becomes the superpin, and no start panel is set here. A
		// null uid sets the start panel to the data overview.
		if (getRegPatCtrl().getPatient().getVxPatientUid() != null) {
			String pinOfSuperpin = checkDuplicateRegistration();

			printAccessData.getLoginData().setSuperPin(pinOfSuperpin);
		} else {
			setStartPanel("esDataOverview");
		}

	}

}
