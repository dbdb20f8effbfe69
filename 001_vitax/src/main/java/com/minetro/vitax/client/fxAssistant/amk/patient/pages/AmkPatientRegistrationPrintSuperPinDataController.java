/*
 * Controls the access data print page. On the PRINT_SUPERPIN command it prints the registration
 * with a fixed template, clears the error message, and marks the step completed; beforeNext checks
 * that flag. buildModel must run before buildMVC, because the view's constructor reads the model.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

import javafx.event.ActionEvent;

public class AmkPatientRegistrationPrintSuperPinDataController extends PatientWizardPageController {

	private AmkPatientRegistrationPrintSuperPinDataModel model;
	private AmkPatientRegistrationPrintSuperPinDataView view;

	/**
	 * constructor
	 *
	 */
	public AmkPatientRegistrationPrintSuperPinDataController(PatientRegistration reg) {
		super(reg);
	}

	@Override
	public void handle(String cmd, ActionEvent actionEvent) {
		// The command match ignores case; a null or any other command does nothing.
		if (cmd != null) {
			if (cmd.equalsIgnoreCase("PRINT_SUPERPIN")) {
				model.getRegistration().printData(null, getDocumentTemplateName());
				model.getErrorMessage().set("");
				model.getIsCompleted().set(true);
			}
		}
	}

	/**
	 * A subclass can override this to print with another template.
	 */
	protected String getDocumentTemplateName() {
		return "PatientRegistrationAmkAccessData";
	}

	
	@Override
	public boolean beforeNext() {
		// Returns true and sets the localized ERR_PRINT_REG message while printing has not
		// happened yet; returns false once the print command has run.
		if(model.getIsCompleted().not().get()){
			model.getErrorMessage().set(view.getResources().getString("ERR_PRINT_REG"));
			return true;
		}
		return false;
	}
	
	
	@Override
	public void buildMVC() {
		view = new AmkPatientRegistrationPrintSuperPinDataView(model);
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
		model = new AmkPatientRegistrationPrintSuperPinDataModel();
	}
}
