/*
 * Main wizard model with no state of its own beyond WizardMainModel.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.minetro.vitax.client.fxAssistant.WizardMainModel;

class AmkHcpModel extends WizardMainModel {

	public AmkHcpModel() {
	}
	
	
}
