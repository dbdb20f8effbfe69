/*
 * Main view for the customer registration wizard that keeps its own copy of the resource bundle
 * supplied by the base WizardView.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.minetro.vitax.client.fxAssistant.WizardView;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientModel;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class AmkCustomerMainView extends WizardView
{
	private ResourceBundle msg;

	public AmkCustomerMainView(AmkPatientModel model)
	{
		// Captures the bundle from the WizardView implementation before initControlls runs. The
		// override below then returns this cached value instead of calling the base method.
		msg = super.getResources();
		initControlls();
	}
	
	public void initControlls()
	{
		
	}

	public void addActionEvent(EventHandler<ActionEvent> handler)
	{
		
	}

	public void init()
	{
		
	}

	@Override
	public ResourceBundle getResources()
	{
		return msg;
	}
}
