package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

/**
 * Controller for the last page of the login path. The model joins the network when the page is
 * shown.
 */
public class AmkHcpAuthentificationFinishController extends HcpWizardPageController {
    private AmkHcpAuthentificationFinishModel model;
    private AmkHcpAuthentificationFinishView view;

    public AmkHcpAuthentificationFinishController(HcpRegistration registration) {
        super(registration);
    }

    @Override
    public void buildMVC() {
        this.view = new AmkHcpAuthentificationFinishView(this.model);
    }

    @Override
    public IView getView() {
        return this.view;
    }

    @Override
    public IModel getModel() {
        return this.model;
    }

    /**
     * Like the other pages of the login path, back leads to the restore welcome page. The model
     * separately sets step back disabled.
     */
    @Override
    public String getBackOperationCommand() {
        return "SHOW_WELCOME_RECOVERY";
    }

    @Override
    public String getSelectView() {
        return "AmkHcpRestoreWelcomeView";
    }

    @Override
    public void buildModel() {
        this.model = new AmkHcpAuthentificationFinishModel();
    }
}
