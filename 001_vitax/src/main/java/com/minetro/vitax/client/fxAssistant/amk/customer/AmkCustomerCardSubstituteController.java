/*
 * Main controller of the customer substitute-card wizard, which runs three pages in a fixed order:
 * super PIN, card initialization and finish. The constructor creates one AmkPatientModel, binds it
 * to a new main view and keeps that view's resource bundle as the wizard's messages. buildWizard
 * later creates the page controllers, each given the same registration, and registers them as menu
 * entries. getControls delegates to the same model instance created here.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerCardSubstituteFinishController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerCardSubstituteInitializeCardController;
import com.minetro.vitax.client.fxAssistant.amk.customer.pages.AmkCustomerCardSubstituteSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientModel;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;

import java.util.List;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;

public class AmkCustomerCardSubstituteController extends AmkRegistrationWizardMainController
{
	private final PatientRegistrationForAmk registration;
	private final AmkPatientModel model;
    /**
     * Bundle captured from the main view at construction; getMessages returns this stored
     * reference rather than asking the view again.
     */
    private ResourceBundle msg;
	
	public AmkCustomerCardSubstituteController(PatientRegistrationForAmk registration)
	{
		super(registration);
		this.registration = registration;
		this.model = new AmkPatientModel();
        // The view is built on the same model instance that setModel registers, so view and
        // controller share one model.
        final AmkCustomerCardSubstituteMainView view = new AmkCustomerCardSubstituteMainView(this.model);
        setView(view);
        setModel(this.model);
        // Read from the view passed to setView, so the messages and the view's own texts come from
        // one bundle.
        this.msg = view.getResources();
	}

    @Override
    public ResourceBundle getMessages()
    {
    	return msg; 
    }
		
	@Override
	public void buildWizard()
	{
		// All three page controllers receive the same registration instance.
		AmkCustomerCardSubstituteSuperPinController amkPatientAltCardSuperPinCtr = new AmkCustomerCardSubstituteSuperPinController(registration);
        AmkCustomerCardSubstituteInitializeCardController amkPatientAltCardInitializeCardCtr = new AmkCustomerCardSubstituteInitializeCardController(registration);
        AmkCustomerCardSubstituteFinishController amkPatientAltCardFinishController = new AmkCustomerCardSubstituteFinishController(registration);

        // Menu positions come from a post-incremented counter: super PIN gets 0, initialize card 1
        // and finish 2, leaving position at 3. Reordering these calls reorders the wizard steps.
        int position = 0;
        createMenuEntry(amkPatientAltCardSuperPinCtr, position++, "PAGE.ALTERNATIVE_CARD_SUPERPIN");
        createMenuEntry(amkPatientAltCardInitializeCardCtr, position++, "PAGE.ALTERNATIVE_CARD_INITIALIZE_CARD");
        createMenuEntry(amkPatientAltCardFinishController, position++, "PAGE.ALTERNATIVE_CARD_FINISH");
	}
	
	
	@Override
	public List<Controller> getControls()
	{
		return model.getControls();
	}

	public void handle(String command, ActionEvent event)
	{
		
	}
}
