/*
 * Main wizard view that reads its resource bundle from WizardView once in the constructor and
 * returns it from its getResources override; the model argument is unused and the other methods
 * are empty.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.minetro.vitax.client.fxAssistant.WizardView;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AmkHcpMainView extends WizardView {

	private ResourceBundle msg;

	public AmkHcpMainView(AmkHcpModel model) {
		this.msg = super.getResources();
		initControlls();
	}

	@Override
	public ResourceBundle getResources() {
		return msg;
	}

	public void addActionEvent(EventHandler<ActionEvent> arg0) {

	}

	public void initControlls() {

	}

	public void init() {

	}
}
