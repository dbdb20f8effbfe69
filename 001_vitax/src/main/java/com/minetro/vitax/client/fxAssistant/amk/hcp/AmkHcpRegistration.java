/*
 * Registers the HCP wizard: the constructor has the registration determine the participant country
 * at once, and initWizard creates an AmkHcpController over the same registration, cast to
 * HcpRegistration.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.WizardRegister;
import com.minetro.vitax.client.registration.HcpRegistration;

public class AmkHcpRegistration extends WizardRegister {

	public AmkHcpRegistration(HcpRegistration registration) {
		super(registration);
		registration.determineParticipantCountry();
	}

	@Override
	public WizardMainController initWizard() {
		return new AmkHcpController((HcpRegistration) getRegistration());
	}
	
	
}
