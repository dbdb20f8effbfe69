/*
 * Main controller of the patient card-substitute wizard. It builds its own model and main view and
 * takes the message bundle from that view. In buildWizard it creates three page controllers that
 * share one registration, and adds them as menu entries in this order: super PIN, card
 * initialization, finish. getControls returns the model's list of controls.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteFinishController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteSuperPinController;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;

import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;

public class AmkPatientCardSubstituteController extends AmkRegistrationWizardMainController {
	
	private final PatientRegistrationForAmk registration;
	private final AmkPatientModel model;
	private ResourceBundle msg;
	
	public AmkPatientCardSubstituteController(PatientRegistrationForAmk registration) {
		super(registration);
		this.registration = registration;
		this.model = new AmkPatientModel();
		AmkPatientCardSubstituteMainView view = new AmkPatientCardSubstituteMainView(model);
		
		this.setView(view);
		this.setModel(model);		
		// Read only after the view is built, because the view caches its bundle in its own
		// constructor.
		msg = view.getResources();
	}

	@Override
	public ResourceBundle getMessages() {
		return msg;
	}

	@Override
	public void buildWizard() {
		//create controller for page logic
		AmkPatientCardSubstituteSuperPinController amkPatientAltCardSuperPinCtr
		= new AmkPatientCardSubstituteSuperPinController(registration);

		AmkPatientCardSubstituteInitializeCardController amkPatientAltCardInitializeCardCtr
		= new AmkPatientCardSubstituteInitializeCardController(registration);

		AmkPatientCardSubstituteFinishController amkPatientAltCardFinishController
		= new AmkPatientCardSubstituteFinishController(registration);
		
		
		// Each entry gets the current position and then increments it, giving 0, 1 and 2 in call
		// order, so reordering the calls reorders the entries.
		int position = 0;
		createMenuEntry(amkPatientAltCardSuperPinCtr, position++,  "PAGE.ALTERNATIVE_CARD_SUPERPIN");
		createMenuEntry(amkPatientAltCardInitializeCardCtr, position++,  "PAGE.ALTERNATIVE_CARD_INITIALIZE_CARD");
		createMenuEntry(amkPatientAltCardFinishController, position++,  "PAGE.ALTERNATIVE_CARD_FINISH");
	}
	

	@Override
	public List<Controller> getControls() {
		return model.getControls();
	}
	
	public void handle(String command, ActionEvent event) {
		
		
	}

}
