/*
 * Main controller of the customer registration wizard, which walks through four pages: checking
 * registration data, initializing the card, printing super-PIN data and finishing. Construction
 * creates a fresh AmkPatientModel, binds it to a new AmkCustomerMainView and keeps that view's
 * resource bundle for getMessages. buildWizard creates the page controllers over the shared
 * registration, stores them in fields and adds them as menu entries in order.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerRegistrationFinishController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerRegistrationInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerRegistrationPrintSuperPinDataController;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientModel;
import com.minetro.vitax.client.registration.PatientRegistration;

import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;

public class AmkCustomerController extends AmkRegistrationWizardMainController
{
	private final AmkPatientModel model;
	private PatientRegistration registration;
	private ResourceBundle msg;
	/**
	 * These page controllers stay null until buildWizard runs. They are package-private, so
	 * classes in this package can reach a specific page only after the wizard is built.
	 */
	AmkCustomerCheckRegistrationDataController checkRegDataCtr;
	AmkCustomerRegistrationInitializeCardController regInitCardCtr;
	AmkCustomerRegistrationPrintSuperPinDataController regPrintSuperPinCtr;
	AmkCustomerRegistrationFinishController regFinishCtr;

	public AmkCustomerController(PatientRegistration registration)
	{
		super(registration);
		// Kept so that buildWizard can pass this same registration instance to every page
		// controller.
		this.registration = registration;
		this.model = new AmkPatientModel();
		final AmkCustomerMainView view = new AmkCustomerMainView(this.model);			
		setView(view);
		// The model given to setModel is the one the view was built on, and getControls later
		// reads from it.
		setModel(this.model);
		this.msg = view.getResources();
	}

	@Override
	public void buildWizard()
	{		
		checkRegDataCtr = new AmkCustomerCheckRegistrationDataController(registration);
		regInitCardCtr = new AmkCustomerRegistrationInitializeCardController(registration);
		regPrintSuperPinCtr = new AmkCustomerRegistrationPrintSuperPinDataController(registration);
		regFinishCtr = new AmkCustomerRegistrationFinishController(registration);
		
		// Positions follow call order through the post-increment: check data 0, init card 1, super
		// PIN 2, finish 3, with position ending at 4.
		int position = 0;
		createMenuEntry(checkRegDataCtr, position++, "PAGE.CHECK_REGISTRATION_DATA");
		createMenuEntry(regInitCardCtr, position++, "PAGE.REGISTRATION_INIT_CARD");
		createMenuEntry(regPrintSuperPinCtr, position++, "PAGE.REGISTERATION_SUPERPIN");
		createMenuEntry(regFinishCtr, position++, "PAGE.REGISTRATION_FINISH");
	}


	@Override
	public List<Controller> getControls()
	{
		return model.getControls();
	}

	public void handle(String command, ActionEvent event)
	{

	}

	@Override
	public ResourceBundle getMessages()
	{
		return msg;
	}
}
