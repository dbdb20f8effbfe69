/*
 * Card-initialization page of the customer substitute-card wizard. buildMVC creates the customer
 * view over the inherited model, hands that view's resource bundle to the model and then sets the
 * card label from the model's replaceText result. Unlike the registration page, the label key here
 * is always LBL.CARD_INSERT_CARD, with no check for a scanner.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardView;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.ui.germany.CardAccess;

public class AmkCustomerCardSubstituteInitializeCardController extends AmkPatientCardSubstituteInitializeCardController
{
	private AmkCustomerCardSubstituteInitializeCardView view;
	private CardAccess cardAccess; 

	public AmkCustomerCardSubstituteInitializeCardController(PatientRegistration registration)
	{
		super(registration);
	}

	@Override
	public void buildMVC()
	{
		// This must be assigned first, because the next statement calls getView, which returns
		// this field. Reversing the order would call getResources on null.
		this.view = new AmkCustomerCardSubstituteInitializeCardView((AmkPatientCardSubstituteInitializeCardModel) getModel());
		((AmkPatientCardSubstituteInitializeCardModel) getModel()).setRessource(((AmkPatientCardSubstituteInitializeCardView) getView()).getResources());
		((AmkPatientCardSubstituteInitializeCardModel) getModel()).getLblCardtext().setValue(((AmkPatientCardSubstituteInitializeCardModel) getModel()).replaceText("LBL.CARD_INSERT_CARD"));
	}

	@Override
	public IView getView()
	{
		return this.view;
	}
}
