/*
 * Turns the print model into an editable restore form: the VX number and all four superpin parts
 * become required, the fields become editable, and completion starts as false. onNext logs the
 * registration in with the number and the combined superpin.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;

public class AmkInstitutionRegistrationRestoreModel extends
        AmkInstitutionPrintSuperPinModel {

    public AmkInstitutionRegistrationRestoreModel() {
        super();
        getCgmNo().setRequired(true);
        getSuperPinModel().getSuperPin1().setRequired(true);
        getSuperPinModel().getSuperPin2().setRequired(true);
        getSuperPinModel().getSuperPin3().setRequired(true);
        getSuperPinModel().getSuperPin4().setRequired(true);

        getIsCompleted().set(false);
        getReadOnly().set(false);

        // A single extension built from the four parts and the number is passed to
        // bindReqiredBooleanBindingToCompelete, and once per property to
        // createChangeListerAndCompareWithRqBinding, so all five properties share one check.
        AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(
                getSuperPinModel().getSuperPin1(), getSuperPinModel()
                        .getSuperPin2(), getSuperPinModel().getSuperPin3(),
                getSuperPinModel().getSuperPin4(), getCgmNo());

        this.bindReqiredBooleanBindingToCompelete(ext);
        this.createChangeListerAndCompareWithRqBinding(ext, getCgmNo());
        this.createChangeListerAndCompareWithRqBinding(ext, getSuperPinModel()
                .getSuperPin1());
        this.createChangeListerAndCompareWithRqBinding(ext, getSuperPinModel()
                .getSuperPin2());
        this.createChangeListerAndCompareWithRqBinding(ext, getSuperPinModel()
                .getSuperPin3());
        this.createChangeListerAndCompareWithRqBinding(ext, getSuperPinModel()
                .getSuperPin4());
    }

    @Override
    public boolean onNext() throws Exception {
        getRegistration().loginWithSuperPin(getCgmNo().get(),
                getSuperPinModel().getSuperPin().get());
        return true;
    }

    @Override
    public boolean beforeShow() throws Exception {
        buildFromObject();
        // Unlike the print page, this page turns stepping back on each time it is shown.
        getIsStepBackEnable().set(true);
        return true;
    }
}
