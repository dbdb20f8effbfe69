/*
 * Starts the patient registration wizard: the constructor has the registration determine its
 * participant country before any controller exists. initWizard then builds an AmkPatientController
 * over it.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.WizardRegister;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkPatientRegistration extends WizardRegister {

    public AmkPatientRegistration(PatientRegistration registration) {
        super(registration);
        registration.determineParticipantCountry();
    }

    @Override
    public WizardMainController initWizard() {
        return new AmkPatientController((PatientRegistration) getRegistration());
    }
}
