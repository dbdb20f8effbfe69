/*
 * Registers the institution wizard. The constructor determines the participant country before any
 * wizard is built. initWizard creates the institution controller, casting the stored registration
 * to InstitutionRegistration.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.WizardRegister;
import com.minetro.vitax.client.registration.InstitutionRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;

public class AmkInstitutionRegistration extends WizardRegister {

	public AmkInstitutionRegistration(InstitutionRegistrationSdk registration) {
		super(registration);
		registration.determineParticipantCountry();
	}

	@Override
	public WizardMainController initWizard() {

		return new AmkInstitutionController((InstitutionRegistration) getRegistration());
	}

}
