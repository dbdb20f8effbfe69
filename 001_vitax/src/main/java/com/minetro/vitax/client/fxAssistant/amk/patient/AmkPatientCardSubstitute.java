/*
 * Starts the patient card-substitute wizard: the constructor has the registration determine its
 * participant country, and initWizard creates the main controller. The registration must be a
 * PatientRegistrationForAmk, since initWizard casts to it.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.WizardRegister;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;

public class AmkPatientCardSubstitute extends WizardRegister {

	public AmkPatientCardSubstitute(PatientRegistration registration) {
		super(registration);
		registration.determineParticipantCountry();
	}
	
	@Override
	public WizardMainController initWizard() {
		return new AmkPatientCardSubstituteController((PatientRegistrationForAmk)this.getRegistration());
	}

}
