/*
 * Model of the page where the user enters an activation code for the institution. It shows the
 * institution's number read-only, lets the step count as complete even with an empty code, and
 * calls the registration's activation only when a code was typed.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;
import com.minetro.vitax.util.StringTools;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class AmkInstitutionActivationCodeModel extends InstitutionWizardModel {
	private StringProperty cgmNo;
	private CStringProperty activationCode;

	public AmkInstitutionActivationCodeModel() {
		super();
		this.cgmNo = new SimpleStringProperty("");
		this.activationCode = new CStringProperty("", new OnlyStringValidatorCheck(), false);
		getIsCompleted().set(true);
		getIsStepBackEnable().set(true);

	}

	public StringProperty getCgmNo() {
		return cgmNo;
	}

	public void setCgmNo(StringProperty cgmNo) {
		this.cgmNo = cgmNo;
	}

	public CStringProperty getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(CStringProperty activationCode) {
		this.activationCode = activationCode;
	}

	@Override
	public boolean onNext() throws Exception {
		// An empty code skips activation and lets the step pass; otherwise the page passes on
		// whatever activateInstitution returns.
		boolean onNext = true;
		if (!StringTools.isEmpty(getActivationCode().get()))
			onNext = getRegistration().activateInstitution(getActivationCode().get());

		return onNext;
	}

	@Override
	public boolean beforeShow() throws Exception {
		// Going through false before true gives observers of the completion flag a change even
		// when it already was true.
		getIsCompleted().set(false);
		getIsCompleted().set(true);
		buildFromObject();
		return true;
	}

	@Override
	public void buildFromObject() {
		// Setting the number is deferred to the JavaFX application thread, so beforeShow returns
		// before the field shows the value.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				getCgmNo().set(getRegistration().getInstitution().getVxInstitutionNumber());
			}
		});
	}

}
