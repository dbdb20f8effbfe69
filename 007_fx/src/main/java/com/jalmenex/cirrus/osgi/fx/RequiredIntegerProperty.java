package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * Integer property with a required flag. RequiredBooleanBinding treats -1 as unset and does not
 * read the flag.
 */
public class RequiredIntegerProperty extends SimpleIntegerProperty {
	/**
	 * Flag the property as obligatory (needed for the form checks) if set to true.
	 */
	public BooleanProperty required = new SimpleBooleanProperty(true);
	
	public BooleanProperty getRequired() {
		return required;
	}
	
	public RequiredIntegerProperty(int initialValue) {
		super(initialValue);
	}
	
}
