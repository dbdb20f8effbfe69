/*
 * Abstract base for a choice control placed above a label row that carries an optional required
 * star. The subclass supplies the control through getControll and the emptiness test through
 * isEmtpy. init reads the label and tooltip from a resource bundle and, when given a property,
 * calls bind(T). That binds the property one way to the selected item, keeps a shared selection
 * listener on it and adds a focus-loss check for required fields. rebind swaps in another property
 * and selects its value.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.ISelectModel;
import com.jalmenex.cirrus.osgi.fx.RequiredStringProperty;

import java.util.ResourceBundle;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public abstract class LabelSelect<T extends Property, X> extends VBox {
	private Label lbl;
	private Label lblStar;
	private boolean required;
	public T bindProperty;
	String name;
	ChoiceBox<X> box;

	private String toolTipText;

	private Tooltip toolTip;

	/**
	 * Each selection change drops the one-way binding and writes a non-null item into the current
	 * bindProperty. After that the property is set by this listener and can also be written from
	 * elsewhere.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private final ChangeListener selectionListener = new ChangeListener() {

		@Override
		public void changed(ObservableValue observable,
				Object oldValue, Object newValue) {
			if (bindProperty != null) {
				bindProperty.unbind();

				if (newValue != null) {
					bindProperty.setValue(newValue);
				}
			}
		}
	};

	public void init(ResourceBundle res, String resValue, boolean required,
			T selected) {
		bindProperty = selected;
		this.required = required;
		this.name = resValue;
		// The label text starts with a space before the resource value, and a required field gets
		// " *" in a separate label styled by its id.
		String lblValue = " ";
		String star = "";
		if (res != null)
			lblValue += res.getString(resValue);
		if (required)
			star = " *";
		
		
		// A missing tooltip key or a null bundle leaves toolTipText null, and then no tooltip is
		// set.
		try {
		toolTipText = res.getString(resValue + ".TOOLTIP");
		} catch (Exception e) {
			
		}
	 
		
		toolTip = new Tooltip();

		if (toolTipText != null && !toolTipText.isEmpty()){	
			toolTip.setText(toolTipText);
			getControll().setTooltip(toolTip);
		}
		
		 
		lbl = new Label(lblValue);
		lblStar = new Label(star);

		// The subclass must already return its control here, since the tooltip above and the
		// layout below both use it.
		box = getControll();

		lblStar.setId("labelStar");
		lbl.setId("labelfield");
		HBox x = new HBox();
		x.getChildren().addAll(lbl, lblStar);
		x.setPadding(new Insets(0, 0, 0, 4));
		getChildren().addAll(box, x);
		box.setMaxWidth(Double.MAX_VALUE);

		if (selected != null)
			bind(selected);

	}

	/**
	 * Works on the bindProperty field set by init or rebind; each call adds one more focus
	 * listener to the box.
	 */
	public void bind(T selected) {
		bind();

		box.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {

				// Only the change from focused to unfocused is checked, and only when an item is
				// selected yet the subclass reports it as empty.
				if (!newValue && oldValue) {
					if (required
							&& box.getSelectionModel().getSelectedItem() != null
							&& isEmtpy()) {
						// A bound id follows the property's error id, which takes the error.
						if (bindProperty instanceof CStringProperty)
							((CStringProperty) bindProperty).setErrorId();
						else if (bindProperty instanceof RequiredStringProperty)
							((RequiredStringProperty) bindProperty).setErrorId();
						else if (!box.idProperty().isBound())
							box.setId("fieldError");
					}
				}
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes", "rawtypes" })
	public void rebind(T bindProperty) {
		if (this.bindProperty != null) {
			System.out.println(this.bindProperty.hashCode() + " newx labelselect "
					+ bindProperty.hashCode());
			this.bindProperty.unbind();
		}
		this.bindProperty = null;
		this.bindProperty = bindProperty;
		// Selecting before bind() lets the listener write the new property's own value, so binding
		// afterwards does not overwrite it with the previous selection.
		box.getSelectionModel().select((X) bindProperty.getValue());
		bind();
	}

	public abstract ChoiceBox<X> getControll();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void bind() {
		bindProperty.bind(box.getSelectionModel().selectedItemProperty());

		// The listener reads the bindProperty field, so after rebind it acts on the new property;
		// it is registered only once however often bind() is called.
		box.getSelectionModel().selectedItemProperty()
				.removeListener(selectionListener);
		box.getSelectionModel().selectedItemProperty()
				.addListener(selectionListener);

		if (bindProperty instanceof CStringProperty) {
			CStringProperty property = (CStringProperty) bindProperty;
			getControll().idProperty().bind(property.getErrorId());
		} else if (bindProperty instanceof RequiredStringProperty) {
			RequiredStringProperty property = (RequiredStringProperty) bindProperty;
			getControll().idProperty().bind(property.getId());
		}

	}

	public abstract boolean isEmtpy();

	public void reNewItems(ISelectModel[] elements) {
		getControll().getItems().clear();
		getControll().getItems().addAll((X[]) elements);
	}

	public void setControllWidth(double width) {
		getControll().setMaxWidth(width);
		getControll().setPrefWidth(width);
	}

}
