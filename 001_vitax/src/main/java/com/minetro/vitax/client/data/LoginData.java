/*
 * Holds what a user enters on login and credential screens: login name, VX number, old and new
 * password with its repeat, super PIN, card activation code and barcode data. Most setters fire a
 * property-change event named by the PROPERTYNAME constants so listeners can react. The validity
 * getters store nothing; each runs the length and not-null constraints declared on the getters
 * through the inherited validateProperty. Because setting the password clears the repeat, the
 * repeat must be set after the password. init() returns every field to its empty default for
 * reuse.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.ILoginDataClient;

import javax.persistence.Transient;

import org.hibernate.validator.AssertTrue;
import org.hibernate.validator.Length;
import org.hibernate.validator.NotNull;

public class LoginData extends ClientEntity implements ILoginDataClient {

	private static final long serialVersionUID = -2836284368078198655L;
	/**
	 * Fields start as empty strings rather than null, so the equals call in isValidPasswordRepeat
	 * and the constraint checks always have a value to work on.
	 */
	private String oldPassword = "";
	private String password = "";
	private String passwordRepeat = "";
	private String loginName = "";
	private String vxNumber = "";
	private String superPin = "";
	private String cardActivationCode = "";
	
	private String barcodeKey = "";
	private String barcode = "";

	private boolean validPassword = false;
	private boolean validPasswordRepeat;
	private boolean validSuperPin = false;

	/**
	 * These values equal the bean property names of the getters, and the same constant serves as
	 * both the event name and the validateProperty target.
	 */
	public static final String PROPERTYNAME_VALID_PASSWORD = "validPassword";
	public static final String PROPERTYNAME_VALID_PASSWORD_REPEAT = "validPasswordRepeat";
	public static final String PROPERTYNAME_VALID_LOGIN_NAME = "validLoginName";
	public static final String PROPERTYNAME_VALID_SUPER_PIN = "validSuperPin";
	public static final String PROPERTYNAME_PASSWORD = "password";
	public static final String PROPERTYNAME_PASSWORDREPEAT = "passwordRepeat";
	public static final String PROPERTYNAME_LOGIN_NAME = "loginName";
	public static final String PROPERTYNAME_VX_NUMBER = "vxNumber";
	public static final String PROPERTYNAME_SUPER_PIN = "superPin";
	public static final String PROPERTYNAME_CARD_ACTIVATION_CODE = "cardActivationCode";

	// min. and max. lengths for login name, password
	private final static int LOGIN_NAME_MIN_LEN = 3;
	private final static int LOGIN_NAME_MAX_LEN = 50;

	private final static int PW_MIN_LEN = 4;
	private final static int PW_MAX_LEN = 50;
	
	/**
	 * Used as both minimum and maximum on getSuperPin, so a super PIN is valid only at exactly 27
	 * characters.
	 */
	private final static int SUPER_PIN_LEN = 27;
	
	
	
	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
	
	/**
	 * Must be non-null and 4 to 50 characters long, for example "abc" fails and "abcd" passes.
	 */
	@Override
	@NotNull
	@Length(min = PW_MIN_LEN, max = PW_MAX_LEN)
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;

		this.password = password;

		firePropertyChange(PROPERTYNAME_PASSWORD, null, password);
		// reset password repeat whenever the password changes
		this.passwordRepeat = "";
		// The event is fired for the repeat too, so a bound repeat field is emptied as soon as the
		// password changes.
		firePropertyChange(PROPERTYNAME_PASSWORDREPEAT, null, this.passwordRepeat);
	}

	@NotNull
	@Length(min = PW_MIN_LEN, max = PW_MAX_LEN)
	public String getPasswordRepeat() {
		return passwordRepeat;
	}

	public void setPasswordRepeat(String passwordRepeat) {
		this.passwordRepeat = passwordRepeat;

		this.passwordRepeat = passwordRepeat;

		firePropertyChange(PROPERTYNAME_PASSWORDREPEAT, null, passwordRepeat);
	}

	@Transient
	@AssertTrue
	public boolean isValidPasswordRepeat() {
		// Equality is checked before the constraints: "abcd" against "abce" gives false here,
		// while "abc" against "abc" passes this check but fails the 4-character minimum below.
		if (!this.password.equals(this.passwordRepeat) ){
			return false;
		}
		
		return this.validateProperty(LoginData.PROPERTYNAME_PASSWORD, LoginData.PROPERTYNAME_PASSWORDREPEAT).size() == 0;
		
	}

	@Override
	@NotNull
	@Length(min = LOGIN_NAME_MIN_LEN, max = LOGIN_NAME_MAX_LEN)
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;

		this.loginName = loginName;
		firePropertyChange(PROPERTYNAME_LOGIN_NAME, null, loginName);
	}

	@Transient
	public boolean isValidLoginName() {
		return this.validateProperty(LoginData.PROPERTYNAME_LOGIN_NAME).size() == 0;
	}

	@Override
	@NotNull
	@Length(min = 9, max = 25)
	public String getVxNumber() {
		return vxNumber;
	}

	public void setVxNumber(String vxNumber) {
		this.vxNumber = vxNumber;
		firePropertyChange(PROPERTYNAME_VX_NUMBER, null, vxNumber);
	}

	@Transient
	public boolean isValidVxNumber() {
		return this.validateProperty(LoginData.PROPERTYNAME_VX_NUMBER).size() == 0;
	}

	@Override
	@NotNull
	@Length(min = SUPER_PIN_LEN, max = SUPER_PIN_LEN)
	public String getSuperPin() {
		return superPin;
	}

	public void setSuperPin(String superPin) {
		// The super PIN and card activation code setters pass the real previous value, while the
		// other setters pass null as the old value.
		String oldValue = this.superPin;
		this.superPin = superPin;
		firePropertyChange(PROPERTYNAME_SUPER_PIN, oldValue, this.superPin);
	}

	@Override
	public String getCardActivationCode() {
		return cardActivationCode;
	}

	public void setCardActivationCode(String cardActivationCode) {
		String oldValue = this.cardActivationCode;
		this.cardActivationCode = cardActivationCode;
		firePropertyChange(PROPERTYNAME_CARD_ACTIVATION_CODE, oldValue, this.cardActivationCode);
	}
	
	@Transient
	public boolean isValidSuperPin() {
		return this.validateProperty(LoginData.PROPERTYNAME_SUPER_PIN).size() == 0;
	}

	@Transient
	public boolean isValidPassword() {
		return this.validateProperty(LoginData.PROPERTYNAME_PASSWORD).size() == 0;

	}

	@Transient
	public void init() {
		this.oldPassword = "";
		this.password = "";
		this.passwordRepeat = "";
		this.loginName = "";
		this.vxNumber = "";
		this.superPin = "";
		this.cardActivationCode = "";

		this.barcodeKey = "";
		this.barcode = "";
		
		this.validPassword = false;
		this.validPasswordRepeat = false;
		this.validSuperPin = false;
		this.setUid(null);
	}

	public String getBarcodeKey() {
		return barcodeKey;
	}

	/**
	 * The barcode setters fire no property-change event, so listeners are not told when these
	 * values change.
	 */
	public void setBarcodeKey(String barcodeKey) {
		this.barcodeKey = barcodeKey;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	

}
