/*
 * Holds the patient data shown on the registration check page as string properties, plus the
 * e-mail address and a no-mail flag. buildFromObject copies the name, formatted birthday,
 * translated gender, address parts, phone numbers and e-mail from the registration's patient into
 * these properties. After that it keeps the patient's e-mail in step with later edits to the
 * e-mail property. beforeShow sets the page read-only, and the view binds the disable state of
 * most fields to that flag. The e-mail property carries length and format validators, whose
 * results the controller reads before moving on.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.minetro.vitax.client.fxAssistant.AmkStringLengthValidator;
import com.minetro.vitax.client.fxAssistant.amk.ValidateEmail;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardModel;
import com.minetro.vitax.util.StringTools;

import java.text.DateFormat;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkPatientCheckRegistrationDataModel extends PatientWizardModel {
    private static final Logger log = LoggerFactory.getLogger(AmkPatientCheckRegistrationDataModel.class);

    private CStringProperty name = new CStringProperty();
    private CStringProperty dob = new CStringProperty();
    private CStringProperty gender = new CStringProperty();
    
    private CStringProperty address = new CStringProperty();
    private CStringProperty zip = new CStringProperty();
    private CStringProperty city = new CStringProperty();
    private CStringProperty street = new CStringProperty();
    private CStringProperty country = new CStringProperty();
    private CStringProperty phone = new CStringProperty();
    /**
     * This field is created in the constructor rather than at its declaration, because it needs
     * the validator built there.
     */
    private CStringProperty email;
    
    private BooleanProperty noMailCheckBox = new SimpleBooleanProperty(false);
    
    public AmkPatientCheckRegistrationDataModel() {
        super();
        // The 50-character limit matches the maximum length the view sets on the e-mail field.
        // ValidateEmail is added on top of the length check, and the property starts as an empty
        // string.
        AmkStringLengthValidator emailValCheck = new AmkStringLengthValidator(50, "EMAIL");
        emailValCheck.additionalValidators(new ValidateEmail());
        email = new CStringProperty("", emailValCheck, false);
    }
    
    @Override
    public boolean beforeShow() throws Exception {
        // Passes null and the e-mail property to the inherited listener setup, then sets
        // read-only. That disables every bound field on the view except e-mail and the no-mail
        // checkbox.
        createChangeListerAndCompareWithRqBinding(null, getEmail());
        getReadOnly().set(true);

        return true;
    }
    
    @Override
    public boolean onNext() throws Exception {
        return true;
    }
    
    @Override
    public void buildFromObject() {
        // MEDIUM uses the default locale's medium date style, so the birthday text differs between
        // locales.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String gender = validateGender();
        
        getName().set(getRegistration().getPatient().getFullName());
        getDob().set(df.format(getRegistration().getPatient().getBirthday()));
        getGender().set(gender);
        // Both address and street receive the street name; zip, city and country are stored
        // separately.
        getAddress().set(getRegistration().getPatient().getAddress().getStreetName());
        getCountry().set(getRegistration().getPatient().getAddress().getCountryName());
        getPhone().set(getRegistration().getPatient().getPhoneNumbersString());
        getEmail().set(getRegistration().getPatient().getEmail());
        
        getZip().set(getRegistration().getPatient().getAddress().getZip());
        getCity().set(getRegistration().getPatient().getAddress().getCity());
        getStreet().set(getRegistration().getPatient().getAddress().getStreetName());
        
        // The listener is added after the initial set above, so loading the stored e-mail does not
        // write it back. Each later change, including an emptied field, is copied to the patient.
        getEmail().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                getRegistration().getPatient().setEmailString(newValue);
            }
        });
        
        // Validation runs only for a non-empty address, since an empty one is allowed when the
        // no-mail box is ticked.
        if (StringUtils.isNotEmpty(getEmail().get())) {
            getEmail().checkValidity();
        }
        
        // If validation left an error key on the property, setErrorId is called on it as well.
        if (!getEmail().getErrorMessageKey().isEmpty()) {
            getEmail().setErrorId();
        }
    }

    private String validateGender() {
        // Returns an empty string when the patient has no gender. Otherwise the key is "GENDER."
        // followed by the gender identifier, looked up in the common message resources.
        String gender = "";

        if (getRegistration().getPatient().getGender() != null) {
            try {
                gender = getCommonMsg().getString("GENDER." + getRegistration().getPatient().getGender().getIdentifier());
            } catch (Exception e) {
                // A failed lookup is logged and leaves gender empty, which leads to the second
                // lookup below.
                log.error(e.getMessage(), e);
            }
        }
        
        if (StringTools.isEmpty(gender) && getRegistration().getPatient().getGender() != null) {
            // Repeats the same lookup when the result is still empty. An exception here is not
            // caught and reaches the caller of buildFromObject.
            gender = getCommonMsg().getString("GENDER." + getRegistration().getPatient().getGender().getIdentifier());
        }
        return gender;
    }

    // - getters/setters
    
    public CStringProperty getName() {
        return name;
    }

    public void setName(CStringProperty name) {
        this.name = name;
    }

    public CStringProperty getDob() {
        return dob;
    }

    public void setDob(CStringProperty dob) {
        this.dob = dob;
    }

    public CStringProperty getGender() {
        return gender;
    }

    public void setGender(CStringProperty gender) {
        this.gender = gender;
    }

    public CStringProperty getAddress() {
        return address;
    }

    public void setAddress(CStringProperty address) {
        this.address = address;
    }

    public CStringProperty getCountry() {
        return country;
    }

    public void setCountry(CStringProperty country) {
        this.country = country;
    }

    public CStringProperty getPhone() {
        return phone;
    }

    public void setPhone(CStringProperty phone) {
        this.phone = phone;
    }

    public CStringProperty getEmail() {
        return email;
    }

    public void setEmail(CStringProperty email) {
        this.email = email;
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

    public CStringProperty getStreet() {
        return street;
    }

    public void setStreet(CStringProperty street) {
        this.street = street;
    }

    public boolean isNoMailCheckBox() {
        return noMailCheckBox.get();
    }

    public BooleanProperty noMailCheckBoxProperty() {
        return noMailCheckBox;
    }

    public void setNoMailCheckBox(boolean noMailCheckBox) {
        this.noMailCheckBox.set(noMailCheckBox);
    }
    
    
}
