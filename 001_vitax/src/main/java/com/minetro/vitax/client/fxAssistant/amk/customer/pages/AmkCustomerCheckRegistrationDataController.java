/*
 * Check-registration-data page of the customer registration wizard. It reuses the patient
 * controller with a customer view and its own document template.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCheckRegistrationDataModel;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkCustomerCheckRegistrationDataController extends AmkPatientCheckRegistrationDataController
{
	private AmkCustomerCheckRegistrationDataView view;
	
    public AmkCustomerCheckRegistrationDataController(final PatientRegistration registration)
    {
        super(registration);
    }
    
	@Override
	public void buildMVC()
	{
		// The inherited model must be an AmkPatientCheckRegistrationDataModel, or this cast fails.
		view = new AmkCustomerCheckRegistrationDataView((AmkPatientCheckRegistrationDataModel) getModel());
	}

	@Override
	public IView getView()
	{
		return view;
	}
	
    @Override
    protected String getDocumentTemplateName()
    {
        // This template name is returned to the parent class in place of the patient one; the
        // parent decides how it is used.
        return "CustomerAmkDeclarationOfConsent";
    }
}
