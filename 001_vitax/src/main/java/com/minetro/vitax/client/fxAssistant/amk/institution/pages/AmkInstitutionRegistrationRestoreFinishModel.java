/*
 * Models the last page after a restore: it marks itself as the end page with stepping back off,
 * counts as completed as soon as it is shown, and loads no data.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;

public class AmkInstitutionRegistrationRestoreFinishModel extends
        InstitutionWizardModel {

    public AmkInstitutionRegistrationRestoreFinishModel() {
        getIsEndPage().set(true);
        getIsStepBackEnable().set(false);
    }

    @Override
    public boolean beforeShow() throws Exception {
        getIsCompleted().set(true);
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        return true;
    }

    @Override
    public void buildFromObject() {

    }

}
