/*
 * Serves as the base controller for institution wizard pages; it keeps the registration and
 * forwards NEXT commands to the controller handler.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.minetro.vitax.client.fxAssistant.WizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import javafx.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InstitutionWizardPageController extends WizardPageController {	
	private static final Logger log = LoggerFactory.getLogger(InstitutionWizardPageController.class);
			
	private InstitutionRegistration registration;
	

	/**
	 * The subclass model is built and given the registration if it is an InstitutionWizardModel.
	 * Only then are buildMVC and initController run, so the registration is already set when they
	 * execute.
	 */
	public InstitutionWizardPageController(InstitutionRegistration registration) {
		
		this.registration = registration;			
		buildModel();
		if (getModel() instanceof InstitutionWizardModel) {
			((InstitutionWizardModel)getModel()).setRegistration(registration);		
		}
		buildMVC();
		
		
		initController();		
	}


	public void handle(String command, ActionEvent event) {
		// command must not be null, since equalsIgnoreCase is called on it; other commands are
		// ignored.
		if (command.equalsIgnoreCase("NEXT")) {
			log.debug("NEXT ");
			getCtrHandler().handle(event);
		}
	}
	
	public boolean isPharmacy() {
		return registration.getInstitution().isPharmacy();
	}
}
