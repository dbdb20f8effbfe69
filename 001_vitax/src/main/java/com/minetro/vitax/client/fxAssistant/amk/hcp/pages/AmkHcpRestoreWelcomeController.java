/*
 * Controller for the recovery welcome page, where the user picks between logging in and restoring
 * with the super PIN. On Next it sends a command event and a view-name event for the chosen option
 * and returns true. It returns false when neither option is set. Back navigation leads to the
 * general welcome view.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

public class AmkHcpRestoreWelcomeController extends HcpWizardPageController {

    private AmkHcpRestoreWelcomeModel model;

    private AmkHcpRestoreWelcomeView view;

    public AmkHcpRestoreWelcomeController(HcpRegistration registration) {
        super(registration);
    }

    @Override
    public String getBackOperationCommand() {
        return "SHOW_WELCOME";
    }

    @Override
    public String getSelectView() {
        return "AmkHcpWelcomeView";
    }

    /**
     * login is checked first, so if both flags were true only the login branch fires. Each branch
     * sends its command event before the target view name.
     */
    @Override
    public boolean beforeNext() {
        if (model.getLogin().get()) {
            getCtrHandler().handle(new ActionEvent("SHOW_LOGIN", null));
            getCtrHandler().handle(new ActionEvent("AmkHcpAuthentificationView", null));
            return true;
        } else if (model.getForget().get()) {
            getCtrHandler().handle(new ActionEvent("SHOW_RESTORE", null));
            getCtrHandler().handle(new ActionEvent("AmkHcpRegistrationRestoreSuperPinView", null));
            return true;
        }
        return false;
    }

    @Override
    public void buildMVC() {
        view = new AmkHcpRestoreWelcomeView(model);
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
        model = new AmkHcpRestoreWelcomeModel();
    }
}
