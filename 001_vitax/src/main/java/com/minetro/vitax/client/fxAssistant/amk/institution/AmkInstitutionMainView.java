/*
 * Acts as a near-empty main view for the institution wizard. The constructor ignores its model,
 * and getResources returns the bundle read from the superclass when the field was initialised.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.minetro.vitax.client.fxAssistant.WizardView;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AmkInstitutionMainView extends WizardView {
	private ResourceBundle msg = super.getResources();
	
	
	public AmkInstitutionMainView(AmkInstitutionModel model){
		initControlls();
	}
	
	public void init(){
		
	}
	
	public void initControlls() {
		
	}

	@Override
	public ResourceBundle getResources() {
		return msg;
	}

	public void addActionEvent(EventHandler<ActionEvent> arg0) {
		
		
	}
	
}
