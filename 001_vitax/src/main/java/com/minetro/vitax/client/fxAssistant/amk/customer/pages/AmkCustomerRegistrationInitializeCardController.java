/*
 * Card-initialization page of the customer registration wizard. buildMVC creates the customer
 * view, passes its resource bundle to the model and sets the card prompt label from the model's
 * replaceText result.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationInitializeCardModel;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkCustomerRegistrationInitializeCardController extends AmkPatientRegistrationInitializeCardController
{
	private AmkCustomerRegistrationInitializeCardView view;
	
    public AmkCustomerRegistrationInitializeCardController(PatientRegistration registration)
    {
        super(registration);
    }
    
    @Override
    public void buildMVC()
    {
    	// Assigned first because the next statement reads this.view.getResources(). The label key
    	// then depends on the input: with a scanner it is LBL.CARD_SCAN_CARD, otherwise
    	// LBL.CARD_INSERT_CARD.
    	this.view = new AmkCustomerRegistrationInitializeCardView((AmkPatientRegistrationInitializeCardModel) getModel());
        ((AmkPatientRegistrationInitializeCardModel) getModel()).setRessource(this.view.getResources());
        ((AmkPatientRegistrationInitializeCardModel) getModel()).getLblCardtext().setValue(((AmkPatientRegistrationInitializeCardModel) getModel()).replaceText(SmartCardInterface.isScanner() ? "LBL.CARD_SCAN_CARD" : "LBL.CARD_INSERT_CARD"));
    }

	@Override
	public IView getView()
	{
		return view;
	}
}
