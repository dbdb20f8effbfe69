/*
 * Model of the last page: it allows no step back, and each time it is shown it marks itself
 * complete and asks the registration to join the network.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;

public class AmkInstitutionFinishModel extends InstitutionWizardModel {

	public AmkInstitutionFinishModel() {
		super();
		getIsEndPage().set(true);
		getIsStepBackEnable().set(false);
	}

	@Override
	public boolean beforeShow() throws Exception {
		getIsCompleted().set(true);
		getRegistration().joinNetwork();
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
