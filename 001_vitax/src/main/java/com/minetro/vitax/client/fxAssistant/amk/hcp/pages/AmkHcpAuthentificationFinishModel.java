package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

/**
 * Model class for Hcp Successful Assistent Step AMK 
 */
public class AmkHcpAuthentificationFinishModel extends HcpWizardModel
{

	/**
	 * Instantiates a new amk hcp authentification finish model.
	 */
	public AmkHcpAuthentificationFinishModel()
	{
		// This is the last page, so going back is disabled and the page is flagged as the end
		// page.
		getIsStepBackEnable().set(false);
		getIsEndPage().set(true);
	}

	/**
	 * The network is joined as soon as the page is shown. The page is marked completed first, so
	 * an exception from joinNetwork propagates after that flag is already set.
	 */
	@Override
	public boolean beforeShow() throws Exception
	{
		getIsCompleted().set(true);
		getRegistration().joinNetwork();
		return true;
	}

	@Override
	public void buildFromObject()
	{

	}

	@Override
	public boolean onNext() throws Exception
	{
		
		return true;
	}
}
