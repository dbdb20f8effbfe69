package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

/**
 * Page for entering the activation code of the institution. The model activates the institution
 * on next when a code was entered. buildModel must run before buildMVC, because the view takes the
 * model.
 */
public class AmkInstitutionActivationCodeController extends InstitutionWizardPageController {
	private AmkInstitutionActivationCodeModel model;
	private AmkInstitutionActivationCodeView view;

	public AmkInstitutionActivationCodeController(InstitutionRegistration registration) {
		super(registration);
	}

	@Override
	public void buildMVC() {
		this.view = new AmkInstitutionActivationCodeView(model);
	}

	@Override
	public IView getView() {
		return this.view;
	}

	@Override
	public IModel getModel() {
		return this.model;
	}

	@Override
	public void buildModel() {
		this.model = new AmkInstitutionActivationCodeModel();
	}
}
