/*
 * Finish page model with no data to build; before the page is shown it marks the page completed
 * and as the wizard's end page, and onNext accepts every time.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;

public class AmkPatientCardSubstituteFinishModel extends PatientWizardModel {

    @Override
    public void buildFromObject() {

    }

    @Override
    public boolean beforeShow() throws Exception {
        getIsCompleted().set(true);
        getIsEndPage().set(true);
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        return true;
    }

}
