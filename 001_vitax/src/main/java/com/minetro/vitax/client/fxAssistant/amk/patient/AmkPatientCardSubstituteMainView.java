/*
 * Main view of the card-substitute wizard. Its constructor captures the resource bundle from
 * WizardView once, and getResources returns that cached bundle.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardView;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AmkPatientCardSubstituteMainView extends WizardView {

	private ResourceBundle msg;
	
	@SuppressWarnings("unused")
	public AmkPatientCardSubstituteMainView(AmkPatientModel model) {
		super();
		this.msg = super.getResources();
		initControlls();
	}
	
	
	public void initControlls() {
		
	}

	@Override
	public ResourceBundle getResources() {
		return msg;
	}

	
	public void addActionEvent(EventHandler<ActionEvent> handler) {
		
	}


	public void init() {
	
		
	}
	

}
