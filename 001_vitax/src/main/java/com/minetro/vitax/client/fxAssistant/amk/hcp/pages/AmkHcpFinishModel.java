/*
 * Final page of the HCP registration wizard. Showing the page joins the network and then marks the
 * page completed. It is flagged as an end page, and stepping back stays enabled.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

public class AmkHcpFinishModel extends HcpWizardModel
{

    public AmkHcpFinishModel()
    {
	getIsEndPage().set(true);
	getIsStepBackEnable().set(true);
    }

    @Override
    public boolean beforeShow() throws Exception
    {
	// If joinNetwork throws, the completed flag is never set and the exception propagates out of
	// beforeShow.
	getRegistration().joinNetwork();
	getIsCompleted().set(true);
	return true;
    }

    @Override
    public boolean onNext() throws Exception
    {
	return true;
    }

    @Override
    public void buildFromObject()
    {

    }

}
