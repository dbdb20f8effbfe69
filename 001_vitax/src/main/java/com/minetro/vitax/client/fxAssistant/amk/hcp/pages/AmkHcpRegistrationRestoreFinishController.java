/*
 * Controller for the final page of the registration restore flow. It builds the restore finish
 * model and view and supplies fixed names for the back operation command and the view to select.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

public class AmkHcpRegistrationRestoreFinishController extends HcpWizardPageController {
    private AmkHcpRegistrationRestoreFinishModel model;
    private AmkHcpRegistrationRestoreFinishView view;

    public AmkHcpRegistrationRestoreFinishController(HcpRegistration aRegistration) {
        super(aRegistration);
    }

    @Override
    public void buildMVC() {
        // buildModel must run before this, since the view is created from the model field.
        this.view = new AmkHcpRegistrationRestoreFinishView(this.model);
    }

    @Override
    public IView getView() {
        return this.view;
    }

    @Override
    public IModel getModel() {
        return this.model;
    }

    @Override
    public String getBackOperationCommand() {
        // Fixed command name returned for the back operation of this page.
        return "SHOW_WELCOME_RECOVERY";
    }

    @Override
    public String getSelectView() {
        // Fixed view name returned by getSelectView for this page.
        return "AmkHcpRestoreWelcomeView";
    }

    @Override
    public void buildModel() {
        this.model = new AmkHcpRegistrationRestoreFinishModel();
    }
}
