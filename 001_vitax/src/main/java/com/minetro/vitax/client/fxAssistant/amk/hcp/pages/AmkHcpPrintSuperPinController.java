/*
 * Controller for the super PIN page. handle reacts to the print command by printing the access
 * data and marking the page completed. beforeNext refuses to advance until that has happened,
 * unless a debug client option disables the print requirement.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

import org.apache.commons.lang3.BooleanUtils;

public class AmkHcpPrintSuperPinController extends HcpWizardPageController
{

    private AmkHcpPrintSuperPinModel model;
    private AmkHcpPrintSuperPinView view;

    public AmkHcpPrintSuperPinController(HcpRegistration registration)
    {
	super(registration);
    }

    @Override
    public void handle(String command, ActionEvent actionEvent)
    {
	// Matched case-insensitively against the command string the view stores on its print button. A
	// null command or any other command is ignored.
	if (command != null && command.equalsIgnoreCase("PRINT_SUPERPIN"))
	{
	    model.getRegistration().printData(null, "HcpRegistrationAmkAccessData");
	    // A successful print clears any earlier ERR_PRINT_REG message and completes the page.
	    model.getErrorMessage().set("");
	    model.getIsCompleted().set(true);
	}
    }

    @Override
    public boolean beforeNext()
    {
	// BooleanUtils.toBoolean gives true for values such as "true", "yes" or "on", and false for
	// null, so a missing option keeps printing required.
	boolean disableSuperPinPrinting = BooleanUtils.toBoolean(VxClient.getClientConfigOption("Debug",
		"DisableSuperPinPrinting"));
	if (disableSuperPinPrinting)
	{
	    model.getIsCompleted().set(true);
	}

	// While the page is not completed, the method shows ERR_PRINT_REG and returns true; otherwise
	// it returns false.
	if (model.getIsCompleted().not().get())
	{
	    model.getErrorMessage().set(view.getResources().getString("ERR_PRINT_REG"));
	    return true;
	}
	return false;
    }

    @Override
    public void buildMVC()
    {
	view = new AmkHcpPrintSuperPinView(model);
    }

    @Override
    public IView getView()
    {
	return view;
    }

    @Override
    public IModel getModel()
    {
	return model;
    }

    @Override
    public void buildModel()
    {
	model = new AmkHcpPrintSuperPinModel();
    }

}
