/*
 * Abstract ComboBox with a caption row below it, whose selection is written into a property of
 * type T. The constructor builds nothing, so init must run before bind, rebind or any layout use.
 * Subclasses supply the combo through getControll, which must return the same instance each time,
 * since init keeps it in box while bind calls it again. They also decide emptiness in isEmtpy. The
 * property is first bound one way to the selected item. On the first selection change it is
 * unbound and then set directly from each non-null selection.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public abstract class LabelCombobox<T extends Property, X> extends VBox {

	private Label lbl;

	private Label lblStar;

	private boolean required;
	public T bindProperty;
	ComboBox<X> box;;
	HBox labelBox;

	public LabelCombobox() {
	}

	/**
	 * A missing caption key is not caught and throws MissingResourceException. The caption row
	 * always follows the combo, even when its text is only a space.
	 */
	public void init(ResourceBundle res, String resValue, boolean required, T selected) {

		this.bindProperty = selected;

		this.required = required;
		String lblValue = " ";
		String star = "";
		if (res != null && !resValue.isEmpty()) {
			lblValue += res.getString(resValue);
		}

		if (required) {
			star = " *";
		}
		lbl = new Label(lblValue);
		lblStar = new Label(star);
		lblStar.setId("labelStar");
		lbl.setId("labelfield");
		labelBox = new HBox();

		labelBox.getChildren().addAll(lbl, lblStar);
		labelBox.setPadding(new Insets(0, 0, 0, 4));
		box = getControll();
		this.getChildren().addAll(box, labelBox);

		box.setMaxWidth(Double.MAX_VALUE);
		if (selected != null) {

			bind(selected);
		}

	}

	/**
	 * Works on the bindProperty field, not on the argument, so the field must hold the property
	 * before the call, as init arranges. Each call adds another focus listener.
	 */
	public void bind(T selected) {
		bind();
		box.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Error is flagged on focus loss only if required, an item is selected and
				// isEmtpy() reports true. A CStringProperty takes it as its error id, which the box's
				// id is bound to.
				if (!newValue && oldValue && required && box.getSelectionModel().getSelectedItem() != null && isEmtpy()) {
					if (bindProperty instanceof CStringProperty) {
						((CStringProperty) bindProperty).setErrorId();
					} else if (!box.idProperty().isBound()) {
						box.setId("fieldError");
					}
				}

			}
		});

	}

	/**
	 * The new property's value is selected before binding, so the old selection does not overwrite
	 * it. Each rebind adds another selection listener. All of them read the field, so they act on
	 * the current property.
	 */
	public void rebind(T bindProperty) {
        if (this.bindProperty != null) {
            System.out.println(this.bindProperty.hashCode()+" new "+bindProperty.hashCode() );
            this.bindProperty.unbind();
        }
        this.bindProperty=null;
        this.bindProperty=bindProperty;
        box.getSelectionModel().select((X) bindProperty.getValue());
        this.bind();
	}

	public abstract ComboBox<X> getControll();;

	public void bind() {
		bindProperty.bind(box.getSelectionModel().selectedItemProperty());

		box.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

			@Override
			public void changed(ObservableValue observable, Object oldValue, Object newValue) {
				if (bindProperty != null) {
					bindProperty.unbind();
					if (newValue != null)
						bindProperty.setValue(newValue);
				}
			}
		});
		// With the id bound to the error id, the focus listener sets the error only through the
		// property, because setting fieldError directly is skipped while the id is bound.
		if (bindProperty instanceof CStringProperty) {
			CStringProperty property = (CStringProperty) bindProperty;

			getControll().idProperty().bind(property.getErrorId());

		}
	}

	public void setControllWidth(double width) {
		getControll().setMaxWidth(width);
		getControll().setPrefWidth(width);
	}

	/**
	 * While disable is bound to readOnly, setting it on the control directly throws, so unbind it
	 * before changing it by hand.
	 */
	public void bindReadOnly(BooleanProperty readOnly) {

		getControll().disableProperty().bind(readOnly);

	}

	/**
	 * Reports whether the current selection counts as empty. The focus check asks only after it
	 * has found a selected item.
	 */
	public abstract boolean isEmtpy();

}
