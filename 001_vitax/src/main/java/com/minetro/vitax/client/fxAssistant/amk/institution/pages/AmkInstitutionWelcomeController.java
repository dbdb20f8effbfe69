/*
 * Controls the welcome page, where the user chooses between a new registration and restoring an
 * existing one. beforeNext turns the choice into a command sent through getCtrHandler.
 * SHOW_NEW_REGISTRATION wins over SHOW_RESTORE if both flags are set. It returns true after
 * sending a command and false when neither option is chosen. buildModel must run before buildMVC,
 * because the view is built with the model.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import javafx.event.ActionEvent;

public class AmkInstitutionWelcomeController extends
        InstitutionWizardPageController {

    private AmkInstitutionWelcomeModel model;
    private AmkInstitutionWelcomeView view;

    public AmkInstitutionWelcomeController(InstitutionRegistration registration) {
        super(registration);
    }

    @Override
    public void buildMVC() {
        view = new AmkInstitutionWelcomeView(model);
    }

    @Override
    public boolean beforeNext() {
        if (model.getNewRegistration().get()) {
            // The command name travels as the event's source, and the event target is null.
            getCtrHandler().handle(
                    new ActionEvent(
                            "SHOW_NEW_REGISTRATION",
                            null));
            return true;
        } else if (model.getRecoverRegistration().get()) {
            getCtrHandler().handle(
                    new ActionEvent(
                            "SHOW_RESTORE",
                            null));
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
        model = new AmkInstitutionWelcomeModel();
    }

}
