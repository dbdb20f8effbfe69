/*
 * Base model holding a list of required-field properties, a selected-field name and an editable
 * flag. All three are JavaFX properties, so views can bind to them. initRequiredFields appends to
 * the list. clearFields swaps in a new empty list, so a list taken earlier from getReqFields keeps
 * its old entries.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

import com.jalmenex.cirrus.osgi.fx.IModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public abstract class Model implements IModel {

	public List<Property<?>> reqFields = new ArrayList<Property<?>>();
	public StringProperty selectedField = new SimpleStringProperty("");
	public BooleanProperty editable = new SimpleBooleanProperty(true);

	public void initRequiredFields(Property<?>... reqFields) {
		this.reqFields.addAll(Arrays.asList(reqFields));
	}

	public List<Property<?>> getReqFields() {
		return reqFields;
	}

	public void clearFields() {
		reqFields = new ArrayList<Property<?>>();
	}

	public StringProperty getSelectedField() {
		return selectedField;
	}

	/**
	 * Replacing the property object leaves bindings made to the previous one attached to it, not
	 * to the new one. The same holds for setEditable.
	 */
	public void setSelectedField(StringProperty selectedField) {
		this.selectedField = selectedField;
	}

	public BooleanProperty getEditable() {
		return editable;
	}

	public void setEditable(BooleanProperty editable) {
		this.editable = editable;
	}

}
