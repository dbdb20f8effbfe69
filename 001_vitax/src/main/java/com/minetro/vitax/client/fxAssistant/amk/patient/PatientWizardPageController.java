/*
 * Base controller for patient wizard pages. Its constructor fixes the setup order: build the
 * model, give it the registration, then build the MVC parts and initialize the controller.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

import javafx.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class PatientWizardPageController extends WizardPageController {

	
	private final static Logger log = LoggerFactory.getLogger(PatientWizardPageController.class);

	public PatientWizardPageController(PatientRegistration registration) {
		
		buildModel();
		// Only models derived from PatientWizardModel receive the registration; any other model is
		// left without it.
		if (getModel() instanceof PatientWizardModel) {
			((PatientWizardModel)getModel()).setRegistration(registration);
		}
		
		buildMVC();
		
		initController();
	}

    
	public void handle(String command, ActionEvent event) {
		// Only the NEXT command, matched ignoring case, is passed to the controller handler; other
		// commands do nothing here.
		if (command.equalsIgnoreCase("NEXT")) {
			log.debug("NEXT ");
			getCtrHandler().handle(event);
		}
		
	}

}
