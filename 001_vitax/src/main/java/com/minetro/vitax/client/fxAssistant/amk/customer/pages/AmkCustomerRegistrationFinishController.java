/*
 * Finish page of the customer registration wizard. It keeps the patient finish logic and supplies
 * a customer view.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationFinishController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationFinishModel;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkCustomerRegistrationFinishController extends AmkPatientRegistrationFinishController
{   
	private AmkCustomerRegistrationFinishView view;
	
    public AmkCustomerRegistrationFinishController(PatientRegistration registration)
    {
        super(registration);
    }
    
	@Override
	public void buildMVC()
	{
		// Casts the inherited model to the finish model type. Until buildMVC runs, getView returns
		// null.
		this.view = new AmkCustomerRegistrationFinishView((AmkPatientRegistrationFinishModel) getModel());
	}

	@Override
	public IView getView()
	{
		return this.view;
	}
}
