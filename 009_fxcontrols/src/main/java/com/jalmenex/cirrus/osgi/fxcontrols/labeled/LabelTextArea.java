/*
 * Holds a wrapping multi-line text field inside the shared FieldControll base, which receives the
 * resource key, bound property, required flag and minimum length. The area is only created in
 * initChild. readOnly, setRows and getControll need that to have run first, or they meet a null
 * field.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputControl;

public class LabelTextArea extends FieldControll {

	private TextArea field;

	public LabelTextArea(ResourceBundle res, String resValue, StringProperty toBind, boolean required, int minLength) {
		super(res, resValue, toBind, required, minLength);
	}
	
	public LabelTextArea(ResourceBundle res, String resValue, StringProperty toBind, boolean required) {	
		super(res, resValue, toBind, required);
	}
	
	public LabelTextArea(ResourceBundle res, String resValue, StringProperty toBind) {
		super(res, resValue, toBind);
	}
	
	public void readOnly(boolean readOnly) {
		field.setDisable(readOnly);
	}

	@Override
	public void initChild() {
		// Wrapping means long lines break instead of scrolling sideways.
		field = new TextArea();
		field.setWrapText(true);
	}
	
	@Override
	public TextInputControl getControll() {
		return field;
	}
	
	public void setRows(int rows) {
		field.setPrefRowCount(rows);
	}
	
	@Override
	public void setControllWidth(double width) {
		// Max and preferred width are set to the same value, so the area lays out at that width
		// and does not grow past it.
		getControll().setMaxWidth(width);
		getControll().setPrefWidth(width);
	}
	
}
