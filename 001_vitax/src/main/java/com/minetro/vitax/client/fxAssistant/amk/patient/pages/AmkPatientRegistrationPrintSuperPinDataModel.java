/*
 * Holds the state for the access data print page: the patient number and a super PIN model, both
 * filled from the registration each time the page is shown. The constructor turns off stepping
 * back and makes the first PIN part optional. onNext reports the completed flag, which the
 * controller sets after printing.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.minetro.vitax.client.fxAssistant.amk.AmkSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AmkPatientRegistrationPrintSuperPinDataModel extends PatientWizardModel {

	// ----------------------------------------
	// Variables
	// ----------------------------------------
	private StringProperty cgmNo = new SimpleStringProperty();
	private AmkSuperPinModel superPinModel = new AmkSuperPinModel();


	/**
	 * constructor
	 */
	public AmkPatientRegistrationPrintSuperPinDataModel() {
		getIsStepBackEnable().set(false);
		// The view reads isRequired from each PIN part when it creates the fields, so this must be
		// set before the view is built.
		superPinModel.getSuperPin1().setRequired(false);
	}

	@Override
	public boolean beforeShow() throws Exception {
		buildFromObject();
		return true;
	}

	@Override
	public boolean onNext() throws Exception {
		return getIsCompleted().get();
	}

	@Override
	public void buildFromObject() {
		
		// The values are set later on the JavaFX thread, so they are not yet present when
		// beforeShow returns true.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				getCgmNo().set(getRegistration().getPatient().getVxPatientNumber());
				
				// The four part fields the view shows come from this same super PIN model.
				superPinModel.getSuperPin().set(getRegistration().getLoginInfos().getSuperPin());
			}
		});
	}


	

	// ----------------------------------------
	// Getter / Setter
	// ----------------------------------------

	public StringProperty getCgmNo() {
		return cgmNo;
	}

	public void setCgmNo(StringProperty cgmNo) {
		this.cgmNo = cgmNo;
	}

	public AmkSuperPinModel getSuperPinModel() {
		return superPinModel;
	}

	public void setSuperPinModel(AmkSuperPinModel superPinModel) {
		this.superPinModel = superPinModel;
	}

	
}
