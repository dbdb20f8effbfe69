/*
 * Controls the login step of the wizard. buildModel creates the page model with login name and
 * password, and buildMVC builds the view on that model, so buildModel must run first. beforeNext
 * validates both fields before the page is left, and getBackOperationCommand and getSelectView
 * return fixed names for the back step.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

/**
 * Controller for registration authentification AMK
 */
public class AmkHcpAuthentificationController extends HcpWizardPageController
{
	private AmkHcpAuthentificationModel model;
	private AmkHcpAuthentificationView view;

	/**
	 * Instantiates a new amk hcp authentification controller.
	 *
	 * @param registration the registration
	 */
	public AmkHcpAuthentificationController(HcpRegistration registration)
	{
		super(registration);
	}

	@Override
	public void handle(String command, ActionEvent event)
	{
	}

	@Override
	public boolean beforeNext()
	{
		// The login name is checked before the password, so only the first invalid field is
		// reported; an empty key means both are valid.
		String errorKey = "";
		CStringProperty property = null;
		if (model.getLoginName().getIsValid().not().get())
		{
			property = model.getLoginName();
			errorKey = model.getLoginName().getErrorMessageKey();
		}
		else if (model.getPassword().getIsValid().not().get())
		{
			errorKey = model.getPassword().getErrorMessageKey();
			property = model.getPassword();
		}

		if (!errorKey.isEmpty())
		{
			model.setErrorMessage(view.getResources(), property, errorKey);
			model.isCompleted.set(false);
			// Returns true once an error was found, after the model has set the message from the
			// view's resources and the page is marked not completed.
			return true;
		}
		return false;
	}

	@Override
	public void buildMVC()
	{
		view = new AmkHcpAuthentificationView(model);
	}

	@Override
	public String getBackOperationCommand()
	{
		return "SHOW_WELCOME_RECOVERY";
	}

	@Override
	public String getSelectView()
	{
		return "AmkHcpRestoreWelcomeView";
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
		this.model = new AmkHcpAuthentificationModel();
	}

}
