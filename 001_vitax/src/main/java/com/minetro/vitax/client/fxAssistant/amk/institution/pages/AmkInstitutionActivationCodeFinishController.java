/*
 * Final page of the activation-code step: before it is shown, it picks the title and the single
 * text section from whether the registration's institution is already activated. The model is
 * built first and then handed to the view, and beforeShow reaches both through the model field and
 * getView.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkInstitutionActivationCodeFinishController extends InstitutionWizardPageController {
	private AmkInstitutionActivationCodeFinishModel model;
	private AmkInstitutionActivationCodeFinishView view;

	public AmkInstitutionActivationCodeFinishController(InstitutionRegistration registration) {
		super(registration);
	}

	@Override
	public boolean beforeShow() {
		// An already activated institution gets the TITLE text with section 1; any other gets
		// TITLE_REG with section 2.
		if (model.getRegistration().getInstitution().isActivated()) {
			model.getPaneTitle().set(((AmkInstitutionActivationCodeFinishView) getView()).getResources().getString("TITLE"));
			((AmkInstitutionActivationCodeFinishView) getView()).addSectionToPaneWithoutNo("1");
		} else {
			model.getPaneTitle().set(((AmkInstitutionActivationCodeFinishView) getView()).getResources().getString("TITLE_REG"));
			((AmkInstitutionActivationCodeFinishView) getView()).addSectionToPaneWithoutNo("2");
		}

		return true;
	}

	@Override
	public void buildMVC() {
		this.view = new AmkInstitutionActivationCodeFinishView(model);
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
		this.model = new AmkInstitutionActivationCodeFinishModel();
	}

}
