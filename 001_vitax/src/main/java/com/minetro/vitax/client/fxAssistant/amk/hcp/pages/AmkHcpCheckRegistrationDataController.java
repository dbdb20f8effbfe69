/*
 * Controls the step where the user checks and edits the Hcp's registration data. buildModel
 * creates the page model and buildMVC builds the view on it, so buildModel must run first. Going
 * back uses fixed command and view names. beforeNext checks street, postal code, city and email in
 * that order before the page is left.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

import javafx.event.ActionEvent;

/**
 * Controller for registration check registration data page AMK
 */
public class AmkHcpCheckRegistrationDataController extends HcpWizardPageController
{
	private AmkHcpCheckRegistrationDataModel model;
	private AmkHcpCheckRegistrationDataView view;

	/**
	 * Instantiates a new amk hcp check registration data controller.
	 *
	 * @param registration
	 *            the registration
	 */
	public AmkHcpCheckRegistrationDataController(HcpRegistration registration)
	{
		super(registration);
	}

	@Override
	public void handle(String command, ActionEvent event)
	{
	}

	@Override
	public String getBackOperationCommand()
	{
		return "SHOW_WELCOME";
	}

	@Override
	public String getSelectView()
	{
		return "AmkHcpWelcomeView";
	}

	@Override
	public boolean beforeNext()
	{
		// The page starts as completed and is set back to false only when one of the checks below
		// fails.
		model.isCompleted.set(true);
		String errorKey = "";
		CStringProperty property = null;
		if (model.getStreet().getIsValid().not().get())
		{
			errorKey = "ERR_STREET_NO";
			property = model.getStreet();
		}
		else if (model.getPostalcode().getIsValid().not().get())
		{
			errorKey = "ERR_POSTALCODE";
			property = model.getPostalcode();
		}
		else if (model.getCity().getIsValid().not().get())
		{
			errorKey = "ERR_CITY";
			property = model.getCity();
		}
		else if (model.getEmail().getIsValid().not().or(model.getEmail().getIsPlausible().not()).get()
				&& (model.getEmail().isRequired() || !model.getEmail().get().isEmpty()))
		{
			errorKey = model.getEmail().getErrorMessageKey();
			property = model.getEmail();
		}

		if (!errorKey.isEmpty())
		{
			model.setErrorMessage(view.getResources(), property, errorKey);
			model.isCompleted.set(false);
			// true means an error message was set.
			return true;
		}
		return false;
	}

	@Override
	public void buildMVC()
	{
		view = new AmkHcpCheckRegistrationDataView(model);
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
		this.model = new AmkHcpCheckRegistrationDataModel();
	}
}
