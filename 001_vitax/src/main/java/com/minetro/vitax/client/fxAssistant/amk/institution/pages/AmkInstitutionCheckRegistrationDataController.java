/*
 * Checks the registration-data page before the wizard moves on. The checks run in a fixed order
 * and stop at the first failure, which is shown as an error on the matching model field: the BSNR
 * for pharmacies first, then the contract partner, then the e-mail. getResources goes through the
 * view, so the view must be built before beforeNext runs.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import java.util.ResourceBundle;

public class AmkInstitutionCheckRegistrationDataController extends InstitutionWizardPageController {

	private AmkInstitutionCheckRegistrationDataModel model;
	private AmkInstitutionCheckRegistrationDataView view;

	public AmkInstitutionCheckRegistrationDataController(InstitutionRegistration registration) {
		super(registration);
	}

	@Override
	public void buildMVC() {
		this.view = new AmkInstitutionCheckRegistrationDataView(model);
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
		this.model = new AmkInstitutionCheckRegistrationDataModel();
	}

	@Override
	public String getBackOperationCommand() {
		// Command issued when the user steps back from this page.
		return "SHOW_WELCOME";
	}

	@Override
	public boolean beforeNext() {
		if (this.isPharmacy()) {
			// The BSNR must have exactly seven characters: "1234567" passes this check, while an
			// empty value or "123456" is reported as BSNR_IS_EMPTY.
			if (model.getBsnr().isEmpty().get() || model.getBsnr().get().length() != 7) {
				model.setErrorMessage(getResources(), model.getBsnr(), "BSNR_IS_EMPTY");
				return true;
			}
			if (OfficeModel.getInstance(null).isPharmacyActivatedByInstitution(model.getBsnr().get())) {
				model.setErrorMessage(getResources(), model.getBsnr(), "IDF_ALREADY_ACTIVATED");
				return true;
			}
		}

		if (model.getContractPartner().getIsValid().not().or(model.getContractPartner().getIsPlausible().not()).get()) {
			this.model.setErrorMessage(getResources(), model.getContractPartner(),
					model.getContractPartner().getErrorMessageKey());
			return true;
		}

		if (model.geteMail().getIsValid().not().or(model.geteMail().getIsPlausible().not()).get()) {
			this.model.setErrorMessage(getResources(), model.geteMail(), model.geteMail().getErrorMessageKey());
			return true;
		}

		return model.getIsCompleted().not().get();
	}

	protected ResourceBundle getResources() {
		return ((AmkInstitutionCheckRegistrationDataView) getView()).getResources();
	}

}
