/*
 * Model for the super-PIN restore page, holding the number property and a sub-model with the four
 * PIN parts. The constructor ties all five inputs into one required-fields binding that drives
 * page completion. It also attaches a change listener per input that compares against that
 * binding. On Next it passes the number and the sub-model's whole super-PIN value to the
 * registration's loginWithSuperPin.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.AmkSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

public class AmkHcpRegistrationRestoreSuperPinModel extends HcpWizardModel {

    /**
     * Starts as an empty string and is validated with OnlyStringValidatorCheck.
     */
    private CStringProperty cgmNo = new CStringProperty("", (IValidityCheck) new OnlyStringValidatorCheck(), true);

    private AmkSuperPinModel superPinModel = new AmkSuperPinModel();

    public AmkHcpRegistrationRestoreSuperPinModel() {

        // Completion depends on exactly the properties listed here, so an input left out of this
        // list and the listener calls below would not affect it.
        AmkRegistrationWizardModel.RequiredBooleanBindingExtension rqBindig = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(superPinModel.getSuperPin1(),
                superPinModel.getSuperPin2(), superPinModel.getSuperPin3(), superPinModel.getSuperPin4(), cgmNo);
        // register the rqbinding
        bindReqiredBooleanBindingToCompelete(rqBindig);

        createChangeListerAndCompareWithRqBinding(rqBindig, cgmNo);
        createChangeListerAndCompareWithRqBinding(rqBindig, superPinModel.getSuperPin1());
        createChangeListerAndCompareWithRqBinding(rqBindig, superPinModel.getSuperPin2());
        createChangeListerAndCompareWithRqBinding(rqBindig, superPinModel.getSuperPin3());
        createChangeListerAndCompareWithRqBinding(rqBindig, superPinModel.getSuperPin4());
    }

    @Override
    public void buildFromObject() {
    }

    @Override
    public boolean beforeShow() throws Exception {
        return true;
    }

    /**
     * Returns true once loginWithSuperPin has been called; any exception from that call
     * propagates, since the method declares throws Exception.
     */
    @Override
    public boolean onNext() throws Exception {
        String superPin = superPinModel.getSuperPin().get();
        getRegistration().loginWithSuperPin(getCgmNo().get(), superPin);
        return true;
    }

    /**
     * @return the cgmNo
     */
    public CStringProperty getCgmNo() {
        return cgmNo;
    }

    /**
     * @param cgmNo the cgmNo to set
     */
    public void setCgmNo(CStringProperty cgmNo) {
        this.cgmNo = cgmNo;
    }

    /**
     * @return the superPinModel
     */
    public AmkSuperPinModel getSuperPinModel() {
        return superPinModel;
    }

    /**
     * @param superPinModel the superPinModel to set
     */
    public void setSuperPinModel(AmkSuperPinModel superPinModel) {
        this.superPinModel = superPinModel;
    }

}
