/*
 * Super-PIN print page of the customer registration wizard. The patient controller runs unchanged
 * except for the customer view and a customer document template.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationPrintSuperPinDataController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationPrintSuperPinDataModel;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkCustomerRegistrationPrintSuperPinDataController extends AmkPatientRegistrationPrintSuperPinDataController
{
	private AmkCustomerRegistrationPrintSuperPinDataView view;
	
    public AmkCustomerRegistrationPrintSuperPinDataController(final PatientRegistration registration)
    {
        super(registration);
    }
    
	@Override
	public void buildMVC()
	{
		// The cast requires the inherited model to be the super-PIN print model, and getView is
		// null before this runs.
		this.view = new AmkCustomerRegistrationPrintSuperPinDataView((AmkPatientRegistrationPrintSuperPinDataModel) getModel());
	}

	@Override
	public IView getView()
	{
		return this.view;
	}

    @Override
    protected String getDocumentTemplateName()
    {
        // Customer template name handed to the parent in place of the patient template.
        return "CustomerRegistrationAmkAccessData";
    }
}
