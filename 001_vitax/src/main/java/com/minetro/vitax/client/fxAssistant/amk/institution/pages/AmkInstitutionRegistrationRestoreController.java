/*
 * Controls the page for restoring an existing registration, where the user logs in with the VX
 * number and superpin. It reuses the print controller's flow but builds its own restore model and
 * view. These are kept in fields that shadow the parent's, and the getters return them. beforeNext
 * checks the number, then the whole superpin, then each of the four parts, and stops at the first
 * stage that fails. The back command leads to the welcome page.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.registration.InstitutionRegistration;

/**
 * This controller controlls the Page for Restoring of an existing
 * Registration.
 */
public class AmkInstitutionRegistrationRestoreController extends
        AmkInstitutionPrintSuperPinController {

    private AmkInstitutionRegistrationRestoreModel model;
    private AmkInstitutionRegistrationRestoreView view;

    public AmkInstitutionRegistrationRestoreController(
            InstitutionRegistration registration) {
        super(registration);
    }

    @Override
    public String getBackOperationCommand() {
        return "SHOW_WELCOME";
    }

    @Override
    public boolean beforeNext() {
        // An invalid number returns at once, before any part of the superpin is examined.
        if (model.getCgmNo().getIsValid().not().get()) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getCgmNo(), "ERR_CGM_NO");
            return true;
        }

        // An empty combined superpin is caught before the individual parts are validated.
        if (model.getSuperPinModel().getSuperPin().get().isEmpty()) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getSuperPinModel().getSuperPin(), "ERR_SUPERPIN_EMPTY");
            return true;
        }

        // Every part is validated before any validity flag is read, so the flags below reflect the
        // parts' current text.
        model.getSuperPinModel().getSuperPin1().checkValidity();
        model.getSuperPinModel().getSuperPin2().checkValidity();
        model.getSuperPinModel().getSuperPin3().checkValidity();
        model.getSuperPinModel().getSuperPin4().checkValidity();

        boolean isValidSuperPin1 = model.getSuperPinModel().getSuperPin1().getIsValid().get();
        boolean isValidSuperPin2 = model.getSuperPinModel().getSuperPin2().getIsValid().get();
        boolean isValidSuperPin3 = model.getSuperPinModel().getSuperPin3().getIsValid().get();
        boolean isValidSuperPin4 = model.getSuperPinModel().getSuperPin4().getIsValid().get();

        // All four parts are checked, not only the first failing one. For example, if parts 2 and
        // 4 are invalid, each gets its own setErrorMessage call with its own error key.
        if (!isValidSuperPin1) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getSuperPinModel().getSuperPin1(), model.getSuperPinModel().getSuperPin1().getErrorMessageKey());
        }
        if (!isValidSuperPin2) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getSuperPinModel().getSuperPin2(), model.getSuperPinModel().getSuperPin2().getErrorMessageKey());
        }
        if (!isValidSuperPin3) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getSuperPinModel().getSuperPin3(), model.getSuperPinModel().getSuperPin3().getErrorMessageKey());
        }
        if (!isValidSuperPin4) {
            model.setErrorMessage(((AmkInstitutionRegistrationRestoreView) getView()).getResources(), 
                    model.getSuperPinModel().getSuperPin4(), model.getSuperPinModel().getSuperPin4().getErrorMessageKey());
        }

        // False is returned only when all four parts are valid; otherwise the general
        // ERR_SUPERPIN_EMPTY_2 message is set after the per-part calls.
        if (isValidSuperPin1 && isValidSuperPin2 && isValidSuperPin3 && isValidSuperPin4) {
            return false;
        } else {
            model.getErrorMessage().set(((AmkInstitutionRegistrationRestoreView) getView()).getResources().getString("ERR_SUPERPIN_EMPTY_2"));
        }

        return true;
    }

    @Override
    public void buildMVC() {
        super.buildMVC();
        view = new AmkInstitutionRegistrationRestoreView(model);
    }

    @Override
    public void buildModel() {
        // Calling super first also fills the parent's own model field, which the parent's buildMVC
        // needs when super.buildMVC runs.
        super.buildModel();
        model = new AmkInstitutionRegistrationRestoreModel();
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public IModel getModel() {
        return model;
    }

}
