/*
 * Form for choosing a new password: it shows the login name read-only and binds two password
 * fields to the password and passwordRepeat properties of loginData.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.ui.VxForm;

import java.util.List;

import org.jdesktop.beansbinding.BindingGroup;

public class NewPasswordUI extends VxForm
{
	private static final long serialVersionUID = -7856708792515095097L;
	private LoginData loginData;

	public NewPasswordUI(LoginData loginData, BindingGroup bindingGroup, DssProject netId)
	{
		super(bindingGroup);
		this.loginData = loginData;
		addStaticTextField("loginName.Label",   "loginName",        loginData, "loginName",        0);
		addPasswordField  ("password.Label",        "password",     loginData, "password",         0);
		addPasswordField  ("passwordRepeat.Label",  "passwordRepeat", loginData, "passwordRepeat", 0);
		injectResources(netId);
	}

	@Override
	public List<String> validateData()
	{
		// Validation is left to loginData, which receives the two property names together with
		// validPasswordRepeat.
		return loginData.validateProperty("password", "passwordRepeat", "validPasswordRepeat");
	}
}
