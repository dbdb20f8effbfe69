/*
 * Controller for the login data page. buildModel creates the model, and buildMVC then builds the
 * view from it. beforeNext checks the entered fields and writes the first error found into the
 * model before the wizard may advance.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

public class AmkHcpLoginDataController extends HcpWizardPageController
{

    private AmkHcpLoginDataModel model;
    private AmkHcpLoginDataView view;

    public AmkHcpLoginDataController(HcpRegistration registration)
    {
	super(registration);
    }

    @Override
    public void buildMVC()
    {
	// buildModel must have run first, because the view is constructed from the model field and
	// would otherwise receive null.
	view = new AmkHcpLoginDataView(model);
    }

    @Override
    public boolean beforeNext()
    {
	// Checks run in the order login name validity, first password validity, then password match,
	// and only the first failure is reported. Example: a valid name and a valid password with a
	// different repeat yield PWD1_PWD2_UNLIKE, attached to pwd2.
	String errorKey = "";
	CStringProperty property = null;
	if (model.getLoginName().getIsValid().not().get())
	{
	    property = model.getLoginName();
	    errorKey = model.getLoginName().getErrorMessageKey();
	} else if (model.getPwd1().getIsValid().not().get())
	{
	    errorKey = model.getPwd1().getErrorMessageKey();
	    property = model.getPwd1();
	} else if (!model.getPwd1().compare())
	{
	    errorKey = "PWD1_PWD2_UNLIKE";
	    property = model.getPwd2();
	}
	// An empty key means every check passed. Otherwise the message is set, completion is cleared,
	// and the method returns true.
	if (!errorKey.isEmpty())
	{
	    model.setErrorMessage(view.getResources(), property, errorKey);
	    model.isCompleted.set(false);
	    return true;
	}
	return false;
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
	model = new AmkHcpLoginDataModel();
    }

}
