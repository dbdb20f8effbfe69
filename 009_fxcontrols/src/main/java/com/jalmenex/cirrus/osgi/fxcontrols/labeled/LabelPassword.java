/*
 * Labeled-field variant backed by a PasswordField created in initChild; the constructors pass
 * straight through to the base class.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;

public class LabelPassword extends FieldControll {

	PasswordField field;

	public LabelPassword(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required, int minLength) {
		super(res, resValue, toBind, required, minLength);
	}

	public LabelPassword(ResourceBundle res, String resValue,
			StringProperty toBind, boolean required) {
		super(res, resValue, toBind, required);
	}

	public LabelPassword(ResourceBundle res, String resValue,
			StringProperty toBind, String toolTipValue) {
		super(res, resValue, toBind);
	}

	public LabelPassword(ResourceBundle res, String resValue,
			StringProperty toBind) {
		super(res, resValue, toBind);
	}

	@Override
	public void initChild() {
		field = new PasswordField();

	}

	@Override
	public TextInputControl getControll() {
		return field;
	}

	/**
	 * PasswordField is a TextField subclass, so this returns the same control as getControll,
	 * typed for callers that need TextField methods.
	 */
	public TextField getTextField() {
		return field;
	}
}
