/*
 * Holds the login name and password typed on the login step. The constructor ties both to one
 * required-fields binding that feeds the page's completed flag, and registers a listener helper
 * for each field with that binding. onNext passes the current values to the registration's
 * loginAndStoreHcp and returns true; an exception from that call leaves onNext unhandled.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.AmkLoginNameValidator;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

/**
 * Model class for Hcp authentification Assistent Step AMK 
 */
public class AmkHcpAuthentificationModel extends HcpWizardModel
{
	
	private CStringProperty loginName = new CStringProperty("", new AmkLoginNameValidator(), true);

	private CStringProperty password = new CStringProperty("", (IValidityCheck) new OnlyStringValidatorCheck());

	/**
	 * Instantiates a new amk hcp authentification model.
	 */
	public AmkHcpAuthentificationModel()
	{
		// build required check
		AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(
				getLoginName(), getPassword());
		// Completion depends on both fields at once, so a page with either field unfilled cannot
		// count as completed through this binding.
		bindReqiredBooleanBindingToCompelete(ext);
		createChangeListerAndCompareWithRqBinding(ext, getLoginName());
		createChangeListerAndCompareWithRqBinding(ext, getPassword());
	}

  @Override
	public boolean beforeShow() throws Exception
	{
		return true;
	}

	@Override
	public boolean onNext() throws Exception
	{
	  getRegistration().loginAndStoreHcp( loginName.get(), password.get());
		return true;
	}

	@Override
	public void buildFromObject()
	{
	}

	public CStringProperty getLoginName()
	{
		return loginName;
	}

	public void setLoginName(CStringProperty loginName)
	{
		this.loginName = loginName;
	}

	public CStringProperty getPassword()
	{
		return password;
	}

	public void setPassword(CStringProperty password)
	{
		this.password = password;
	}
}
