/*
 * Controller for the wizard page that restores access from a number and a four-part super PIN. It
 * builds the model first and then the view from it. Before advancing it checks the inputs and
 * writes localized errors into the model. It returns true when it stops on an error and false when
 * every check passes. Back navigation leads to the recovery welcome view.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

public class AmkHcpRegistrationRestoreSuperPinController extends HcpWizardPageController {

    private AmkHcpRegistrationRestoreSuperPinModel model;

    private AmkHcpRegistrationRestoreSuperPinView view;

    public AmkHcpRegistrationRestoreSuperPinController(HcpRegistration registration) {
        super(registration);
    }

    @Override
    public String getBackOperationCommand() {
        return "SHOW_WELCOME_RECOVERY";
    }

    @Override
    public String getSelectView() {
        return "AmkHcpRestoreWelcomeView";
    }

    /**
     * The checks run in order: the number's validity, whether the whole super PIN is empty, then
     * each of the four parts. The first two checks return at their first failure. The part checks
     * instead mark every invalid part before the shared message is set. For example, if parts 2
     * and 4 are invalid, both get their own key and the model's error message becomes the
     * ERR_SUPERPIN_EMPTY_2 text.
     */
    @Override
    public boolean beforeNext() {
        if (model.getCgmNo().getIsValid().not().get()) {
            model.setErrorMessage(view.getResources(), model.getCgmNo(), "ERR_CGM_NO");
            return true;
        }
        if (model.getSuperPinModel().getSuperPin().get().isEmpty()) {
            model.setErrorMessage(view.getResources(), model.getSuperPinModel().getSuperPin(), "ERR_SUPERPIN_EMPTY");
            return true;
        }
        // Each part's check is run again here, so the isValid flags read below reflect the text as
        // it is now.
        model.getSuperPinModel().getSuperPin1().checkValidity();
        model.getSuperPinModel().getSuperPin2().checkValidity();
        model.getSuperPinModel().getSuperPin3().checkValidity();
        model.getSuperPinModel().getSuperPin4().checkValidity();
        boolean isValidSuperPin1 = model.getSuperPinModel().getSuperPin1().getIsValid().get();
        boolean isValidSuperPin2 = model.getSuperPinModel().getSuperPin2().getIsValid().get();
        boolean isValidSuperPin3 = model.getSuperPinModel().getSuperPin3().getIsValid().get();
        boolean isValidSuperPin4 = model.getSuperPinModel().getSuperPin4().getIsValid().get();
        if (!isValidSuperPin1) {
            model.setErrorMessage(view.getResources(), model.getSuperPinModel().getSuperPin1(), model.getSuperPinModel().getSuperPin1().getErrorMessageKey());
        }
        if (!isValidSuperPin2) {
            model.setErrorMessage(view.getResources(), model.getSuperPinModel().getSuperPin2(), model.getSuperPinModel().getSuperPin2().getErrorMessageKey());
        }
        if (!isValidSuperPin3) {
            model.setErrorMessage(view.getResources(), model.getSuperPinModel().getSuperPin3(), model.getSuperPinModel().getSuperPin3().getErrorMessageKey());
        }
        if (!isValidSuperPin4) {
            model.setErrorMessage(view.getResources(), model.getSuperPinModel().getSuperPin4(), model.getSuperPinModel().getSuperPin4().getErrorMessageKey());
        }
        if (!(isValidSuperPin1 && isValidSuperPin2 && isValidSuperPin3 && isValidSuperPin4)) {
            model.getErrorMessage().set(view.getResources().getString("ERR_SUPERPIN_EMPTY_2"));
            return true;
        }
        return false;
    }

    /**
     * Reads the model field, so buildModel must run before this; otherwise the view is built with
     * null.
     */
    @Override
    public void buildMVC() {
        view = new AmkHcpRegistrationRestoreSuperPinView(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IView getView() {
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IModel getModel() {
        return model;
    }

    @Override
    public void buildModel() {
        model = new AmkHcpRegistrationRestoreSuperPinModel();
    }

}
