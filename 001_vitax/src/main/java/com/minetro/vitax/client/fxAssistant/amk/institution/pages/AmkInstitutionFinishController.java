/*
 * Controller of the last page of the institution wizard; it builds the finish model, then a view
 * around it, and ignores any action sent to handle.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import javafx.event.ActionEvent;

public class AmkInstitutionFinishController extends InstitutionWizardPageController {
	private AmkInstitutionFinishModel model;
	private AmkInstitutionFinishView view;

	public AmkInstitutionFinishController(InstitutionRegistration registration) {
		super(registration);
	}

	@Override
	public void buildMVC() {
		this.view = new AmkInstitutionFinishView(model);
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
		this.model = new AmkInstitutionFinishModel();
	}

	@Override
	public void handle(String arg0, ActionEvent arg1) {
	}

}
