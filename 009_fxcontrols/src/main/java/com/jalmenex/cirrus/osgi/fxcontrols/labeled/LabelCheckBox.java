/*
 * A CheckBox with a caption and optional tooltip from a resource bundle, kept in a VBox and bound
 * both ways to a BooleanProperty. When required is set, a focus listener marks the box if it is
 * left unchecked.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.IModel;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

public class LabelCheckBox extends VBox {
	CheckBox check;
	private boolean required;
	private BooleanProperty bindProperty;

	public LabelCheckBox(ResourceBundle res, String resValue, BooleanProperty bindProp) {
		this(res, resValue, bindProp, false);
	}

	public LabelCheckBox(ResourceBundle res, String resValue, BooleanProperty bindProp, boolean required) {

		setMaxWidth(Double.MAX_VALUE);

		init(res, resValue, bindProp, required);
	}

	/**
	 * The caption lookup is not caught, so a missing resValue key throws MissingResourceException,
	 * while a missing tooltip key does not. A tooltip is attached only when its text is not empty.
	 * With a null bundle, the caption is empty.
	 */
	public void init(ResourceBundle res, String resValue, BooleanProperty bindProp, boolean required) {
		String lblValue = "";
		String toolTipText = "";
		if (res != null) {
			lblValue = res.getString(resValue);

			try {
				toolTipText = res.getString(resValue + ".TOOLTIP");
			} catch (Exception e) {
			}
		}

		this.check = new CheckBox(lblValue);

		if (!toolTipText.isEmpty()) {
			Tooltip tooltip = new Tooltip(toolTipText);
			this.check.setTooltip(tooltip);
		}
		this.bindProperty = bindProp;
		this.required = required;
		this.getChildren().addAll(check);
		if (bindProp != null)
			bind(bindProp);

		check.setMinHeight(IModel.MIN_FIELD_HEIGHT.get());

		check.setMaxWidth(Double.MAX_VALUE);

		check.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Marks the box as erroneous only when focus is lost while required and unchecked.
				// This class never resets the id.
				if (!newValue && oldValue && required && !check.isSelected()) {
					check.setId("fieldError");
				}

			}
		});
	}

	/**
	 * The check box first takes the property's value, then both stay in sync. Replaces the stored
	 * property, so a later unbind affects only this one.
	 */
	public void bind(BooleanProperty bindProperty) {
		this.bindProperty = bindProperty;
		check.selectedProperty().bindBidirectional(this.bindProperty);
	}

	public void unbind() {
		if (bindProperty != null)
			getControll().selectedProperty().unbindBidirectional(bindProperty);
	}

	/**
	 * bindProperty must not be null. The old property keeps its last value after unbinding.
	 */
	public void rebind(BooleanProperty bindProperty) {
		unbind();
		getControll().selectedProperty().set(bindProperty.get());
		bind(bindProperty);
	}

	/**
	 * Maps enabled onto disable, so enabled(false) disables the check box.
	 */
	public void enabled(boolean enabled) {
		this.check.disableProperty().set(!enabled);
	}

	public CheckBox getControll() {
		return check;
	}
}
