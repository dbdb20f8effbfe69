/*
 * Finish page of the customer substitute-card wizard. It keeps the patient page logic and replaces
 * only the view with the customer variant.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteFinishController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteFinishModel;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkCustomerCardSubstituteFinishController extends AmkPatientCardSubstituteFinishController
{
	private AmkCustomerCardSubstituteFinishView view;
	
	public AmkCustomerCardSubstituteFinishController(PatientRegistration registration)
	{
		super(registration);
	}

	@Override
	public void buildMVC()
	{
		// Built over the model inherited from the parent, cast to the finish model type. getView
		// returns null until this method has run.
		this.view = new AmkCustomerCardSubstituteFinishView((AmkPatientCardSubstituteFinishModel) getModel());
	}

	@Override
	public IView getView()
	{
		return this.view;
	}
}
