/*
 * Main wizard model used by both patient wizard controllers; it adds nothing to WizardMainModel.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardMainModel;

public class AmkPatientModel extends WizardMainModel {
	
	public AmkPatientModel() {
		
		super();
	}
	
}
