/*
 * String property for form fields with a required flag, an id used to mark the field as in error,
 * and a minimum length. isLengthOk compares the current value's length with minLength; the default
 * of -1 lets every non-null value pass.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class RequiredStringProperty extends SimpleStringProperty {
	/**
	 * Flag the property as obligatory (needed for the form checks) if set to true.
	 */
	public BooleanProperty required = new SimpleBooleanProperty(true);
	
	/**
	 * Every property can have an ID
	 */
	public StringProperty id = new SimpleStringProperty();

	
	/**
	 * The min required length of the string.
	 */
	public IntegerProperty minLength = new SimpleIntegerProperty(-1);
	
	public BooleanProperty getRequired() {
		return required;
	}

	public RequiredStringProperty() {
		super();
	}

	public RequiredStringProperty(Object bean, String name, String initialValue) {
		super(bean, name, initialValue);
	}

	public RequiredStringProperty(Object bean, String name) {
		super(bean, name);
	}
	
	public RequiredStringProperty(String initialValue) {
		super(initialValue);
	}
	
	public RequiredStringProperty(int minLength) {
		super();
		this.minLength.setValue(minLength);
	}
	
	public RequiredStringProperty(String initialValue, int minLength) {
		super(initialValue);
		this.minLength.set(minLength);
	}
	
	public void setErrorId(){
		// Sets the id that marks this field as in error; nothing in this class clears it again.
		id.set("fieldError");
	}
	
	public boolean isLengthOk() {
		
		boolean lengthOK = false;
		try {
			
			// Example: minLength 3 with "ab" gives false, and with "abc" gives true.
			lengthOK = this.get().length() >= minLength.get();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// A null value throws here; the exception is printed and the length counts as
			// satisfied.
			return true;
		}
		
		return lengthOK;
		
	}
	
	public StringProperty getId() {
		return id;
	}
}
