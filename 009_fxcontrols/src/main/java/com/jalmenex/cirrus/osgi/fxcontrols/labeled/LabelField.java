/*
 * Wraps an input control of type Field in the labeled-field base class. Every shorter constructor
 * fills in defaults (not required, minLength -1, no selected-field property) and ends in the
 * six-argument one. The control is created in initChild and is exposed both as a TextField and as
 * the generic input control.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class LabelField extends FieldControll {

	/**
	 * Null until initChild runs.
	 */
	public Field field;

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind) {
		this(res, resValue, toBind, false);
	}

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required) {
		this(res, resValue, toBind, required, -1);
	}

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind, StringProperty selectedField) {
		this(res, resValue, toBind, false, selectedField);
	}

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required, int minLength) {
		this(res, resValue, toBind, required, minLength, null);
	}

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required,
			StringProperty selectedField) {
		this(res, resValue, toBind, required, -1, selectedField);
	}

	public LabelField(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required, int minLength,
			StringProperty selectedField) {
		super(res, resValue, toBind, required, minLength, selectedField);
	}

	public TextField getTextField() {
		return field;
	}

	public void readOnly(boolean readOnly) {
		field.setDisable(readOnly);
	}

	/**
	 * Once disable is bound here, readOnly(boolean) can no longer set it, because JavaFX rejects
	 * setting a bound property.
	 */
	public void bindReadOnly(BooleanProperty readOnly) {
		field.disableProperty().bind(readOnly);
	}

	@Override
	public void initChild() {
		field = new Field();
	}

	@Override
	public TextInputControl getControll() {
		return field;
	}

}
