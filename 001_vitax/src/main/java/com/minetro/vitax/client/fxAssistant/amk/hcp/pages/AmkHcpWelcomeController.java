/*
 * Controller for the first welcome page, choosing between a new registration and recovering one.
 * On Next it sends a command event and a view-name event for the chosen option and returns true.
 * It returns false when neither option is chosen.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

public class AmkHcpWelcomeController extends HcpWizardPageController {

    private AmkHcpWelcomeModel model;

    private AmkHcpWelcomeView view;

    public AmkHcpWelcomeController(HcpRegistration registration) {
        super(registration);
    }

    /**
     * Reads the model field, so buildModel must run first.
     */
    @Override
    public void buildMVC() {
        view = new AmkHcpWelcomeView(model);
    }

    /**
     * newRegistration is checked before recoverRegistration. Recovery leads to the recovery
     * welcome view, whose controller sends SHOW_WELCOME for its back step.
     */
    @Override
    public boolean beforeNext() {
        if (model.getNewRegistration().get()) {
            getCtrHandler().handle(new ActionEvent("SHOW_DATA", null));
            getCtrHandler().handle(new ActionEvent("AmkHcpCheckRegistrationDataView", null));
            return true;
        } else if (model.getRecoverRegistration().get()) {
            getCtrHandler().handle(new ActionEvent("SHOW_WELCOME_RECOVERY", null));
            getCtrHandler().handle(new ActionEvent("AmkHcpRestoreWelcomeView", null));
            return true;
        }
        return false;
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public IModel getModel() {
        return model;
    }

    @Override
    public void buildModel() {
        model = new AmkHcpWelcomeModel();

    }

}
