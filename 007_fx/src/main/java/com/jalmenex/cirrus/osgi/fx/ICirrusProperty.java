/*
 * Contract for validated form properties: checkValidity updates the isValid and isPlausible flags,
 * and normalize returns the cleaned value. An error message key and an error id describe failures.
 * Another CStringProperty can be attached and compared for equality.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;

public interface ICirrusProperty <T> {
	void checkValidity();
	T normalize();
	BooleanProperty getIsValid();
	void setIsValid(BooleanProperty isValid);
	BooleanProperty getIsPlausible();
	void setIsPlausible(BooleanProperty isPlausible);
	String getErrorMessageKey();
	void setErrorMessageKey(String errorMessageKey);
	void setErrorId();
	StringProperty getErrorId();
	void addCompareValidator(CStringProperty fieldToCompare);
	boolean compare();
	CStringProperty getToCompare();
	boolean isRequired();
}
