/*
 * Model for the super PIN page, read-only with back navigation disabled. Before the page shows,
 * buildFromObject copies the login name, the VX HCP number and the super PIN from the registration
 * into display properties. onNext verifies that the registration succeeded.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.AmkSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AmkHcpPrintSuperPinModel extends HcpWizardModel
{

    private StringProperty loginName = new SimpleStringProperty("");
    private StringProperty cgmNo = new SimpleStringProperty("");
    private AmkSuperPinModel superPinModel = new AmkSuperPinModel();

    public AmkHcpPrintSuperPinModel()
    {
	// The view binds every field's disabled state to this flag, so all values are shown but cannot
	// be edited.
	getReadOnly().set(true);
	getIsStepBackEnable().set(false);
	// The first super PIN part is made optional here.
	superPinModel.getSuperPin1().setRequired(false);
    }

    @Override
    public boolean beforeShow() throws Exception
    {
	buildFromObject();
	return true;
    }

    @Override
    public boolean onNext() throws Exception
    {
	getRegistration().verifySuccessfulRegistration();
	return true;
    }

    @Override
    public void buildFromObject()
    {
	// The values are assigned inside runLater, so they reach the properties on the FX thread after
	// beforeShow has already returned true.
	Platform.runLater(new Runnable()
	{

	    @Override
	    public void run()
	    {
		getLoginName().set(
			getRegistration().getRegisterData().getLoginName());
		getCgmNo().set(getRegistration().getHcp().getVxHcpNumber());
		superPinModel.getSuperPin().set(getRegistration().getRegisterData().getSuperPin());
	    }
	});

    }

    public StringProperty getLoginName()
    {
	return loginName;
    }

    public void setLoginName(StringProperty loginName)
    {
	this.loginName = loginName;
    }

    public StringProperty getCgmNo()
    {
	return cgmNo;
    }

    public void setCgmNo(StringProperty cgmNo)
    {
	this.cgmNo = cgmNo;
    }

    public AmkSuperPinModel getSuperPinModel()
    {
	return superPinModel;
    }

    public void setSuperPinModel(AmkSuperPinModel superPinModel)
    {
	this.superPinModel = superPinModel;
    }

}
