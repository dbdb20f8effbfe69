/*
 * Model of the closing page: it marks itself as the last page with no way back and counts as
 * complete as soon as it is shown, so no further input is needed here.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AmkInstitutionActivationCodeFinishModel extends InstitutionWizardModel {

	private StringProperty text;

	public AmkInstitutionActivationCodeFinishModel() {
		this.text = new SimpleStringProperty("");
		getIsStepBackEnable().set(false);
		getIsEndPage().set(true);
	}

	@Override
	public boolean beforeShow() throws Exception {
		getIsEndPage().set(true);
		getIsCompleted().set(true);
		return true;
	}

	@Override
	public boolean onNext() throws Exception {
		return true;
	}

	/**
	 * Nothing to load, because no field of this model is filled from the registration.
	 */
	@Override
	public void buildFromObject() {
	}

	public StringProperty getText() {
		return text;
	}

	public void setText(StringProperty text) {
		this.text = text;
	}

}
