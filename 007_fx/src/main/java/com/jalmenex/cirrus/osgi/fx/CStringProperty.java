/*
 * Wraps a JavaFX string property with an optional IValidityCheck that drives two observable flags,
 * isValid and isPlausible. checkValidity copies the required flag into the check, validates the
 * current value and, only when that passes, checks plausibility. Without a check, both flags
 * become true. normalize and the error-message key are passed through to the same check. Another
 * CStringProperty can be attached for an equality comparison, and equals and hashCode follow the
 * current string value.
 */
package com.jalmenex.cirrus.osgi.fx;

import java.util.Objects;

import com.jalmenex.cirrus.osgi.common.validation.IValidityCheck;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class CStringProperty extends SimpleStringProperty implements ICirrusProperty<String>  {

	private IValidityCheck<String> validityCheck;
	/**
	 * Both flags start false, so a field reads as invalid until checkValidity has run at least
	 * once.
	 */
	private BooleanProperty isValid = new SimpleBooleanProperty(false);
	private BooleanProperty isPlausible = new SimpleBooleanProperty(false);
	private StringProperty id = new SimpleStringProperty();
	private CStringProperty toCompare; // a value to compare with
	private StringProperty  toolTipKey = new SimpleStringProperty();
	private boolean isRequired;


	public CStringProperty() {
		super();
	}

	public CStringProperty(String initialValue) {
		super(initialValue);
	}

	public CStringProperty(IValidityCheck<String> validityCheck) {
		super();
		this.validityCheck = validityCheck;
	}

	public CStringProperty(String initalValue, IValidityCheck<String> validityCheck) {
		super(initalValue);
		this.validityCheck = validityCheck;
	}

	public CStringProperty(String initalValue, IValidityCheck<String> validityCheck, boolean required) {
		super(initalValue);
		this.validityCheck = validityCheck;
		this.isRequired = required;
	}

	@Override
	public void checkValidity() {
		if(validityCheck != null) {
			// The required flag is copied into the check before each validation, so a later
			// setRequired call takes effect on the next check.
			validityCheck.setRequired(isRequired);
			isValid.set(validityCheck.isValid(this.get()));

			// the plausibility check only runs once the value has passed the validation
			if(isValid.get()) {
				// If validation fails, isPlausible is left alone and keeps whatever value an
				// earlier call gave it.
				isPlausible.set(validityCheck.isPlausibility(this.get()));
			}
		} else {
			// With no check configured, every value is accepted, null and empty included.
			isValid.set(true);
			isPlausible.set(true);
		}
	}

	@Override
	public String normalize() {
		if(validityCheck != null) {
			return validityCheck.normalize(this.get());
		} 

		return this.get();
	}


	public BooleanProperty getIsValid() {
		return isValid;
	}

	public void setIsValid(BooleanProperty isValid) {
		this.isValid = isValid;
	}

	public BooleanProperty getIsPlausible() {
		return isPlausible;
	}

	public void setIsPlausible(BooleanProperty isPlausible) {
		this.isPlausible = isPlausible;
	}

	@Override
	public String getErrorMessageKey() {
		if(validityCheck != null) {
			return validityCheck.getErrorMessageKey();
		} else {
			// Returns an empty key when no check is configured.
			return "";
		}
	}

	@Override
	public void setErrorMessageKey(String errorMessageKey) {
		// A null key, or a missing check, leaves the current key unchanged.
		if(errorMessageKey != null && validityCheck != null) {
			validityCheck.setErrorMessageKey(errorMessageKey);
		}

	}

	@Override
	public void setErrorId() {
		id.set("fieldError");
	}

	@Override
	public StringProperty getErrorId() {
		return id;
	}

	@Override
	public void addCompareValidator(CStringProperty x) {
		this.toCompare = x;
	}

	public CStringProperty getToCompare() {
		return toCompare;
	}

	public boolean compare() {
		// Needs addCompareValidator to have been called first; the result is true when both
		// current strings match.
		return toCompare.isEqualTo(this).get();
	}

	@Override
	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public StringProperty getToolTipKey() {
		return toolTipKey;
	}

	public void setToolTipKey(StringProperty toolTipKey) {
		this.toolTipKey = toolTipKey;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CStringProperty other = (CStringProperty) obj;
		// Equality and hash follow the current value, so the hash changes whenever the value is
		// set, including for instances held in hash-based collections.
		return Objects.equals(this.get(), other.get());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.get());
	}
}
