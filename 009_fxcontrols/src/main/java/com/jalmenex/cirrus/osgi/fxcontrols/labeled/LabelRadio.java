/*
 * Lays out one radio button in a VBox and labels it from a resource bundle key, with an optional
 * tooltip read from the key plus ".TOOLTIP". Its selected state is bound both ways to a
 * BooleanProperty. The property is remembered so that unbind and rebind can detach it and attach a
 * replacement.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.IModel;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

public class LabelRadio extends VBox {

	RadioButton radio;
	BooleanProperty bindProperty;
	String resValue;
	ResourceBundle bundle;

	public LabelRadio(ResourceBundle res, String resValue,
			BooleanProperty bindProp) {
		init(res, resValue, bindProp);
	}

	public void init(ResourceBundle res, String resValue,
			BooleanProperty bindProp) {
		bundle = res;
		String lblValue = "";
		String toolTipText = "";
		this.resValue = resValue;
		if (res != null) {
			// When a bundle is present the label key must exist; unlike the tooltip lookup, a
			// missing label key is not caught.
			lblValue = res.getString(resValue);
			try {
				// The tooltip key is built from resValue; if it is missing, no tooltip is set.
				toolTipText = res.getString(resValue + ".TOOLTIP");
			} catch (Exception e) {
			}
		}
		radio = new RadioButton(lblValue);
		if (!toolTipText.isEmpty()) {
			Tooltip tooltip = new Tooltip(toolTipText);
			radio.setTooltip(tooltip);
		}
		bindProperty = bindProp;
		getChildren().addAll(radio);

		if (bindProp != null) {
			bind(bindProp);
		}
	}

	public void bind(BooleanProperty bindProperty) {
		radio.selectedProperty().bindBidirectional(bindProperty);
		radio.setMinHeight(IModel.MIN_FIELD_HEIGHT.get());
		radio.setMaxWidth(Double.MAX_VALUE);
	}

	public void unbind() {
		// Only the remembered property is detached; a property passed straight to bind() is not
		// recorded.
		if (bindProperty != null)
			getControll().selectedProperty().unbindBidirectional(bindProperty);
	}

	public void rebind(BooleanProperty bindProperty) {
		// Unbinding first keeps the value written below from reaching the old property.
		unbind();
		getControll().selectedProperty().set(bindProperty.get());
		this.bindProperty = bindProperty;
		bind(bindProperty);
	}

	public void enabled(boolean enabled) {
		radio.disableProperty().set(!enabled);
	}

	public RadioButton getControll() {
		return radio;
	}

	public void setToggleGroup(ToggleGroup group) {
		getControll().setToggleGroup(group);
		// The resource key becomes the button's user data, so a group's selected toggle can be
		// mapped back to its key.
		getControll().setUserData(resValue);
	}

	public String getResValue() {
		return resValue;
	}

	public ResourceBundle getBundle() {
		return bundle;
	}

	public void setLabelValue(String value) {
		radio.setText(value);
	}

}
