/*
 * Final page of the restore flow: showing it joins the network and then marks the page completed.
 * It is an end page with stepping back disabled.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

public class AmkHcpRegistrationRestoreFinishModel
        extends HcpWizardModel {
    public AmkHcpRegistrationRestoreFinishModel() {
        getIsEndPage().set(true);
        getIsStepBackEnable().set(false);
    }

    @Override
    public boolean beforeShow()
            throws Exception {
        // An exception from joinNetwork propagates and leaves completion unset.
        getRegistration().joinNetwork();
        getIsCompleted().set(true);
        return true;
    }

    @Override
    public boolean onNext()
            throws Exception {
        return true;
    }

    @Override
    public void buildFromObject() {
    }
}
