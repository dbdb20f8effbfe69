/*
 * Main controller of the patient registration wizard: it creates its model and main view and
 * caches the view's bundle for getMessages. In buildWizard it creates four page controllers over
 * the registration, for checking data, initializing the card, printing super PIN data and
 * finishing, and adds them as menu entries. The page controller fields stay null until buildWizard
 * has run.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationFinishController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationPrintSuperPinDataController;
import com.minetro.vitax.client.registration.PatientRegistration;

import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;

public class AmkPatientController extends AmkRegistrationWizardMainController{

	private final AmkPatientModel model;
	private PatientRegistration registration;
	private ResourceBundle msg;

	//Page Ctr declarations here
	//--------------------------------------------
	AmkPatientCheckRegistrationDataController checkRegDataCtr;
	/**
	 * Package-visible, so classes in this package can reach the page controllers once buildWizard
	 * has assigned them.
	 */
	AmkPatientRegistrationInitializeCardController regInitCardCtr;
	AmkPatientRegistrationPrintSuperPinDataController regPrintSuperPinCtr;
	AmkPatientRegistrationFinishController regFinishCtr;
	//--------------------------------------------

	public AmkPatientController(PatientRegistration registration) {
		super(registration);
		this.registration = registration;
		this.model = new AmkPatientModel();
		AmkPatientMainView view = new AmkPatientMainView(model);
		this.setView(view);
		this.setModel(model);
		// Taken from the view, which reads it once in its own constructor.
		msg = view.getResources();
	}

	@Override
	public void buildWizard() {
		//create controller for page logic
		checkRegDataCtr = new AmkPatientCheckRegistrationDataController(registration);
		regInitCardCtr = new AmkPatientRegistrationInitializeCardController(registration);
		regPrintSuperPinCtr = new AmkPatientRegistrationPrintSuperPinDataController(registration);
		regFinishCtr = new AmkPatientRegistrationFinishController(registration);

		// Entries receive positions 0 to 3 in call order, so the menu lists check, card
		// initialization, super PIN and finish in that sequence.
		int position = 0;

		createMenuEntry(checkRegDataCtr, position++,  "PAGE.CHECK_REGISTRATION_DATA");
		createMenuEntry(regInitCardCtr, position++,  "PAGE.REGISTRATION_INIT_CARD");
		createMenuEntry(regPrintSuperPinCtr, position++,  "PAGE.REGISTERATION_SUPERPIN");
		createMenuEntry(regFinishCtr, position++, "PAGE.REGISTRATION_FINISH");
	}

	public void handle(String command, ActionEvent event) {

	}



	@Override
	public List<Controller> getControls() {
		return model.getControls();
	}

	@Override
	public ResourceBundle getMessages() {
		return msg;
	}
}
