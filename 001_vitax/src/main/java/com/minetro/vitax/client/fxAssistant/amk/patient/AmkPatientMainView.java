/*
 * Main view of the patient registration wizard. Its constructor caches the resource bundle from
 * WizardView, and getResources returns it, so the controller can read the messages right after
 * creating the view.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient;

import com.minetro.vitax.client.fxAssistant.WizardView;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AmkPatientMainView extends WizardView {

	private ResourceBundle msg;

	@SuppressWarnings("unused")
	public AmkPatientMainView(AmkPatientModel model) {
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
