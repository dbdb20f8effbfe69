package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

/**
 * Controller for the last page of the new-registration path. The model joins the network when
 * the page is shown.
 */
public class AmkHcpFinishController extends HcpWizardPageController {
    private AmkHcpFinishModel model;
    private AmkHcpFinishView view;

    public AmkHcpFinishController(HcpRegistration registration) {
        super(registration);
    }

    @Override
    public void buildMVC() {
        this.view = new AmkHcpFinishView(this.model);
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
    public void buildModel() {
        this.model = new AmkHcpFinishModel();
    }
}
