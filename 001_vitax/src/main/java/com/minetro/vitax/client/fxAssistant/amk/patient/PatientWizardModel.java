/*
 * Base model for patient wizard pages. It narrows the inherited registration to
 * PatientRegistrationForAmk and holds a common bundle that is set from outside.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;

import java.util.ResourceBundle;

public abstract class PatientWizardModel extends AmkRegistrationWizardModel {
	
	
    private ResourceBundle commonMsg;

    @Override
    public PatientRegistrationForAmk getRegistration() {
        // The cast throws ClassCastException if the stored registration is of another type.
        return (PatientRegistrationForAmk)registration;
    }


    public ResourceBundle getCommonMsg() {
        return commonMsg;
    }

    public void setCommonMsg(ResourceBundle commonMsg) {
        this.commonMsg = commonMsg;
    }
}
