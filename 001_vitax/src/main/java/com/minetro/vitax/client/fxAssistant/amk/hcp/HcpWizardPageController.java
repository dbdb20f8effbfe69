/*
 * Base controller for HCP pages. The constructor builds the model, hands it the registration only
 * if it is an HcpWizardModel, then builds the MVC parts and initializes the controller, in that
 * order.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.minetro.vitax.client.fxAssistant.WizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

public abstract class HcpWizardPageController extends WizardPageController {

    public HcpWizardPageController(HcpRegistration registration)
    {
        buildModel();
        if (getModel() instanceof HcpWizardModel)
            ((HcpWizardModel) getModel()).setRegistration(registration);
        buildMVC();
        initController();
    }

	/**
	 * Ignores every command.
	 */
	public void handle(String arg0, ActionEvent arg1) {

	}

}
