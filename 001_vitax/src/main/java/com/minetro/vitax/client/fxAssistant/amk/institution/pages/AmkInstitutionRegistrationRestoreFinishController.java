/*
 * Wires one page of the institution wizard: buildModel creates the page's model, buildMVC builds
 * the view around it, and the getters return both as IView and IModel.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

/**
 * Last page of the registration restore path. buildModel must run before buildMVC, because the
 * view takes the model.
 */
public class AmkInstitutionRegistrationRestoreFinishController extends InstitutionWizardPageController {
	private AmkInstitutionRegistrationRestoreFinishModel model;
	private AmkInstitutionRegistrationRestoreFinishView view;

	/**
	 * The registration goes only to the base controller; this class passes nothing from it to its
	 * model or view.
	 */
	public AmkInstitutionRegistrationRestoreFinishController(InstitutionRegistration registration) {
		super(registration);
	}

	@Override
	public void buildMVC() {
		this.view = new AmkInstitutionRegistrationRestoreFinishView(model);
	}

	@Override
	public IView getView() {
		return this.view;
	}

	@Override
	public IModel getModel() {
		// Returns null until buildModel has run.
		return this.model;
	}

	@Override
	public void buildModel() {
		this.model = new AmkInstitutionRegistrationRestoreFinishModel();
	}
}
