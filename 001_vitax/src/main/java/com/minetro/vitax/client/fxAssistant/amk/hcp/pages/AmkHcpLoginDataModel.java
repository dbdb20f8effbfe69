/*
 * Model for the login data page, holding the login name and two password entries as validated
 * string properties. The constructor ties the page's completion to a required-field binding over
 * all three fields, cross-links the passwords with compare validators, and registers a change
 * listener per field. onNext registers the HCP with the login name and the first password.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.AmkLoginNameValidator;
import com.minetro.vitax.client.fxAssistant.AmkPasswordValidator;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

public class AmkHcpLoginDataModel extends HcpWizardModel
{
    private CStringProperty loginName = new CStringProperty("", new AmkLoginNameValidator(), true);
    private CStringProperty pwd1 = new CStringProperty("", new AmkPasswordValidator(), true);
    private CStringProperty pwd2 = new CStringProperty("", new AmkPasswordValidator(), true);

    public AmkHcpLoginDataModel()
    {
	AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(
		loginName, pwd1, pwd2);
	// Completion follows the required binding built over loginName, pwd1 and pwd2.
	bindReqiredBooleanBindingToCompelete(ext);
	getIsStepBackEnable().set(true);
	// Each password gets the other as its compare target, which is what compare() on pwd1 in the
	// controller relies on.
	pwd1.addCompareValidator(pwd2);
	pwd2.addCompareValidator(pwd1);
	createChangeListerAndCompareWithRqBinding(ext, loginName);
	createChangeListerAndCompareWithRqBinding(ext, pwd1);
	createChangeListerAndCompareWithRqBinding(ext, pwd2);
    }

    @Override
    public boolean beforeShow() throws Exception
    {
	return true;
    }

    @Override
    public boolean onNext() throws Exception
    {
	// Only pwd1 is sent; pwd2 serves solely for the match check done before this step.
	getRegistration().registerHcp(getLoginName().get(), getPwd1().get());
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

    public CStringProperty getPwd1()
    {
	return pwd1;
    }

    public void setPwd1(CStringProperty pwd1)
    {
	this.pwd1 = pwd1;
    }

    public CStringProperty getPwd2()
    {
	return pwd2;
    }

    public void setPwd2(CStringProperty pwd2)
    {
	this.pwd2 = pwd2;
    }

}
