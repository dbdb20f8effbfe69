/*
 * Model of the page where the user checks the institution data taken from the registration before
 * it is sent. buildFromObject copies the institution's values into properties and writes edits of
 * the e-mail and contract partner straight back; beforeShow ties the page's completion to those
 * two fields; onNext registers the institution and succeeds only if the server data holds both a
 * super PIN and a vx number.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.common.validation.EMailValidatorCheck;
import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;
import com.jalmenex.cirrus.osgi.common.validation.OnlyStringValidatorCheck;
import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.fxAssistant.AmkStringLengthValidator;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;
import com.minetro.vitax.util.StringTools;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkInstitutionCheckRegistrationDataModel extends InstitutionWizardModel {

	private static final Logger log = LoggerFactory.getLogger(AmkInstitutionCheckRegistrationDataModel.class);

	private CStringProperty name;
	private CStringProperty address;
	private CStringProperty country;
	private CStringProperty phone;
	private CStringProperty eMail;
	private CStringProperty additionalContact;
	private CStringProperty bsnr;
	private CStringProperty contractPartner;
	private CStringProperty zip;
	private CStringProperty city;

	public AmkInstitutionCheckRegistrationDataModel() {
		super();
		this.name = new CStringProperty("");
		this.address = new CStringProperty("");
		this.country = new CStringProperty("");
		this.phone = new CStringProperty("");
		// The e-mail may hold at most 50 characters and must also pass the e-mail format check;
		// the view limits its input field to the same length.
		AmkStringLengthValidator emailValCheck = new AmkStringLengthValidator(50, "EMAIL");
		emailValCheck.additionalValidators(new EMailValidatorCheck());
		
		this.eMail = new CStringProperty("",(IValidityCheck)emailValCheck, true);
		this.additionalContact = new CStringProperty("");
		this.bsnr = new CStringProperty("");
		// The contract partner has the same 50-character limit plus the OnlyStringValidatorCheck.
		AmkStringLengthValidator contactValCheck = new AmkStringLengthValidator(50, "CONTRACT_PARTNER");
		contactValCheck.additionalValidators(new OnlyStringValidatorCheck());
		this.contractPartner = new CStringProperty("", contactValCheck, true);
		this.zip = new CStringProperty("");
		this.city = new CStringProperty("");
	}

	/**
	 * Always reports false; no check is done here.
	 */
	public boolean checkInstitution() {
		return false;
	}

	public CStringProperty getName() {
		return name;
	}

	public void setName(CStringProperty name) {
		this.name = name;
	}

	public CStringProperty getAddress() {
		return address;
	}

	public void setAddress(CStringProperty address) {
		this.address = address;
	}

	public CStringProperty getPhone() {
		return phone;
	}

	public void setPhone(CStringProperty phone) {
		this.phone = phone;
	}

	public CStringProperty geteMail() {
		return eMail;
	}

	public void seteMail(CStringProperty eMail) {
		this.eMail = eMail;
	}

	public CStringProperty getBsnr() {
		return bsnr;
	}

	public void setBsnr(CStringProperty bsnr) {
		this.bsnr = bsnr;
	}

	public CStringProperty getContractPartner() {
		return contractPartner;
	}

	public void setContractPartner(CStringProperty contractPartner) {
		this.contractPartner = contractPartner;
	}

	public CStringProperty getCountry() {
		return country;
	}

	public void setCountry(CStringProperty country) {
		this.country = country;
	}

	public CStringProperty getAdditionalContact() {
		return additionalContact;
	}

	public void setAdditionalContact(CStringProperty additionalContact) {
		this.additionalContact = additionalContact;
	}

	public CStringProperty getZip() {
		return zip;
	}

	public void setZip(CStringProperty zip) {
		this.zip = zip;
	}

	public CStringProperty getCity() {
		return city;
	}

	public void setCity(CStringProperty city) {
		this.city = city;
	}

	@Override
	public boolean onNext() throws Exception {
		// Registration goes through the SDK; success is then judged only from the super PIN data
		// read from the registration.
		getRegistrationSdk().registerInstitution();
		LoginData serverData = getRegistration().getSuperpinData();

		// registration succeeded only if the server returned a super PIN and a vx number
		if (!StringTools.isEmpty(serverData.getSuperPin()) && !StringTools.isEmpty(serverData.getVxNumber())) {
			return true;
		}

		return false;

	}

	@Override
	public boolean beforeShow() throws Exception {
		// isCompleted is bound to the negation of the extension built over contract partner and
		// e-mail, so it changes whenever that binding does; while bound it cannot be set directly.
		AmkRegistrationWizardModel.RequiredBooleanBindingExtension ext = new AmkRegistrationWizardModel.RequiredBooleanBindingExtension(
				getContractPartner(), geteMail());
		getIsCompleted().bind(ext.not());
		// Called once per field, so each of the two is watched on its own.
		createChangeListerAndCompareWithRqBinding(null, getContractPartner());
		createChangeListerAndCompareWithRqBinding(null, geteMail());

		getIsStepBackEnable().set(true);
		return true;
	}

	@Override
	public void buildFromObject() {

		// Fields are filled first and the listeners added afterwards, so loading the values does
		// not write them back into the institution.
		getName().set(getRegistration().getInstitution().getLongName());
		getAddress().set(getRegistration().getInstitution().getAddress().getFullAddress());
		getCountry().set(getRegistration().getInstitution().getAddress().getCountryName());
		getPhone().set(getRegistration().getInstitution().getMainPhoneNumber());
		geteMail().set(getRegistration().getInstitution().getEmailString());
		getAdditionalContact().set(getRegistration().getInstitution().getContactDetailsExcludeEmailString());
		getBsnr().set(getRegistration().getInstitution().getBsnr());
		getContractPartner().set(getRegistration().getInstitution().getResponsiblePerson());

		/*
		 * listeners in the model communicate changes back into the value objects.
		 */
		geteMail().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// The institution is updated on every change, not only when
				// the page is left.
				getRegistration().getInstitution().setEmailString(newValue);

			}
		});
		// Edits of the contract partner go to the institution's responsible person in the same
		// way.
		getContractPartner().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				getRegistration().getInstitution().setResponsiblePerson(newValue);
			}
		});

		// Validity is checked right after loading, so values already wrong in the registration
		// data, e.g. an e-mail longer than 50 characters, are flagged when the page first appears.
		getContractPartner().checkValidity();
		geteMail().checkValidity();

		// setErrorId is called only when checkValidity left an error key; a field with an empty
		// key keeps its state.
		if (!getContractPartner().getErrorMessageKey().isEmpty())
			getContractPartner().setErrorId();

		if (!geteMail().getErrorMessageKey().isEmpty())
			geteMail().setErrorId();

	}

}
