/*
 * Holds the data shown on the superpin print page: a VX number property and an AmkSuperPinModel.
 * Both are filled from the registration's superpin data each time the page is shown. The page
 * starts read-only with stepping back switched off, and the first superpin part is marked not
 * required.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.amk.AmkSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;

import javafx.application.Platform;

public class AmkInstitutionPrintSuperPinModel extends InstitutionWizardModel {

    /**
     * The number starts empty, is checked by OnlyStringValidatorCheck and is not required; the
     * restore subclass switches it to required.
     */
    private CStringProperty cgmNo = new CStringProperty("",
            new OnlyStringValidatorCheck(), false);

    private AmkSuperPinModel superPinModel;

    public AmkInstitutionPrintSuperPinModel() {
        this.superPinModel = new AmkSuperPinModel();

        getReadOnly().set(true);
        getIsStepBackEnable().set(false);
        this.superPinModel.getSuperPin1().setRequired(false);
    }

    public CStringProperty getCgmNo() {
        return cgmNo;
    }

    public void setCgmNo(CStringProperty cgmNo) {
        this.cgmNo = cgmNo;
    }

    @Override
    public boolean onNext() throws Exception {
        return true;
    }

    @Override
    public boolean beforeShow() throws Exception {
        buildFromObject();
        // Stepping back is switched off again on every show, not only in the constructor.
        getIsStepBackEnable().set(false);
        return true;
    }

    @Override
    public void buildFromObject() {
        // Since buildFromObject is normally not called from the
        // JavaFX-Applicationthread, the next lines may not be directly come in
        // effect at the view => Platform.runLater is necessary:
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // Only the VX number and the combined superpin property are set here; the four
                // part properties the view binds to are not touched in this method.
                getCgmNo().set(
                        getRegistration().getSuperpinData().getVxNumber());
                superPinModel.getSuperPin().set(
                        getRegistration().getSuperpinData().getSuperPin());
            }
        });

    }

    public AmkSuperPinModel getSuperPinModel() {
        return superPinModel;
    }

    public void setSuperPinModel(AmkSuperPinModel superPinModel) {
        this.superPinModel = superPinModel;
    }

}
