/*
 * Collects cgmNo and a four-part super PIN and, when the page is left, logs the registration in
 * with them. A required-value binding over all five fields drives the page's completed state, and
 * a change listener on each field re-evaluates it. Nothing is loaded before the page is shown.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.AmkSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;

public class AmkPatientCardSubstituteSuperPinModel extends PatientWizardModel {

    /**
     * Starts empty and is validated by OnlyStringValidatorCheck.
     */
    private CStringProperty  cgmNo        = new CStringProperty("", (IValidityCheck) new OnlyStringValidatorCheck(), true);

    private AmkSuperPinModel superPinModel = new AmkSuperPinModel();

    public AmkPatientCardSubstituteSuperPinModel() {

        // All five properties feed one binding, which is then bound to the page's completed state.
        AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(superPinModel.getSuperPin1(),
                superPinModel.getSuperPin2(),
                superPinModel.getSuperPin3(),
                superPinModel.getSuperPin4(),
                cgmNo);

        bindReqiredBooleanBindingToCompelete(ext);

        // Listeners are added for cgmNo and for each PIN part; leaving one out would stop its
        // edits from re-checking the binding.
        createChangeListerAndCompareWithRqBinding(ext, cgmNo);

        createChangeListerAndCompareWithRqBinding(ext, superPinModel.getSuperPin1());
        createChangeListerAndCompareWithRqBinding(ext, superPinModel.getSuperPin2());
        createChangeListerAndCompareWithRqBinding(ext, superPinModel.getSuperPin3());
        createChangeListerAndCompareWithRqBinding(ext, superPinModel.getSuperPin4());
    }

    @Override
    public void buildFromObject() {

    }

    @Override
    public boolean beforeShow() throws Exception {

        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        // Login uses the combined value from getSuperPin, not the four parts; any exception
        // propagates out of onNext before true is returned.
        getRegistration().loginWithSuperPin(getCgmNo().get(), superPinModel.getSuperPin().get());
        return true;
    }

    public CStringProperty getCgmNo() {
        return cgmNo;
    }

    public void setCgmNo(CStringProperty cgmNo) {
        this.cgmNo = cgmNo;
    }

    public AmkSuperPinModel getSuperPinModel() {
        return superPinModel;
    }

    public void setSuperPinModel(AmkSuperPinModel superPinModel) {
        this.superPinModel = superPinModel;
    }

}
