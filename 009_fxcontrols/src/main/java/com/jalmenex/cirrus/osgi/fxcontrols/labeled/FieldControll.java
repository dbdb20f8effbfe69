/*
 * Base for a labelled text input bound both ways to a StringProperty, with a star for required
 * fields and a tooltip. Subclasses create the input in initChild and return it from getControll,
 * which init uses straight after initChild, so it must exist by then and stay the same instance.
 * The control sits above a label row in the VBox x. Binding also attaches an ErrorChangeListener
 * to the focus property. When the property is a CStringProperty, the control id follows its error
 * id and its tooltip key sets the tooltip text.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.labeled;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcontrols.ErrorChangeListener;
import com.jalmenex.cirrus.osgi.fxcontrols.ExtentendToolTip;

import java.util.ResourceBundle;

import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public abstract class FieldControll extends StackPane {
	protected StringProperty toBind;
	boolean required;
	public Label lbl;
	public Label lblStar;
	private int minLength;
	private ExtentendToolTip toolTip;
	private String toolTipText;
	private ErrorChangeListener errorChangeListener;
	private String resValue;
	public StringProperty selectField;
	private ResourceBundle resBundle;

	public FieldControll(ResourceBundle res, String resValue, StringProperty toBind) {
		this(res, resValue, toBind, false);
	}

	public FieldControll(ResourceBundle res, String resValue, StringProperty toBind, boolean required) {
		this(res, resValue, toBind, required, -1, null);
	}

	public FieldControll(ResourceBundle res, String resValue, StringProperty toBind, boolean required, int minLength) {
		this(res, resValue, toBind, required, minLength, null);
	}

	public FieldControll(ResourceBundle res, String resValue, StringProperty toBind, boolean required, StringProperty selectedField) {
		this(res, resValue, toBind, required, -1, selectedField);
	}

	public FieldControll(ResourceBundle res, String resValue, StringProperty toBind, boolean required, int minLength, StringProperty selectedField) {
		this.toBind = toBind;
		this.required = required;
		this.minLength = minLength;
		this.resValue = resValue;
		this.selectField = selectedField;
		this.resBundle = res;
		init(res, resValue, required);
	}

	/**
	 * The label text starts with a space, so the label row is added only when a bundle key gave
	 * more text. Any exception from the tooltip lookup, a null bundle included, leaves toolTipText
	 * null and construction goes on.
	 */
	public void init(ResourceBundle res, String resValue, boolean required) {
		String lblValue = " ";
		String star = "";
		if (res != null && !resValue.isEmpty()) {
			lblValue += res.getString(resValue);
		}
		if (required) {
			star = " *";
		}
		try {
			toolTipText = res.getString(resValue + ".TOOLTIP");
		} catch (Exception e) {
		}

		lbl = new Label(lblValue);
		lblStar = new Label(star);
		toolTip = new ExtentendToolTip();
		lblStar.setId("labelStar");
		lbl.setId("labelfield");
		initChild();

		getControll().setMinHeight(IModel.MIN_FIELD_HEIGHT.get());
		getControll().setMaxWidth(Double.MAX_VALUE);

		labelBox = new HBox();
		labelBox.getChildren().addAll(lbl, lblStar);
		labelBox.setPadding(new Insets(0, 0, 0, 4));
		x = new VBox();
		x.setSpacing(2);
		x.getChildren().add(getControll());
		if (lblValue != null && lblValue.trim().length() > 0)
			x.getChildren().add(labelBox);
		getChildren().add(x);
		toolTip.setText(toolTipText);
		toolTip.setFieldTooltip(true);

		getControll().setTooltip(toolTip);
		if (toBind != null)
			bind();
		if (toBind instanceof CStringProperty) {
			CStringProperty property = (CStringProperty) toBind;
			// A key found in the bundle is translated, an empty key brings back this field's own
			// resValue.TOOLTIP text, and any other string is shown as is. Null values are ignored.
			property.getToolTipKey().addListener(new ChangeListener<String>() {

				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					if (newValue != null) {
						if (resBundle.containsKey(newValue)) {
							String toolTip = resBundle.getString(newValue);
							getControll().getTooltip().setText(toolTip);
						} else if (newValue.length() == 0) {
							String toolTipKey = resValue + ".TOOLTIP";

							if (res.containsKey(toolTipKey)) {
								String toolTip = res.getString(toolTipKey);
								getControll().getTooltip().setText(toolTip);
							}
						} else {
							getControll().getTooltip().setText(newValue);
						}
					}
				}
			});

		}
	}

	/**
	 * Replaces any earlier key-released handler on this pane. Enter pressed anywhere inside it
	 * calls listener with an ActionEvent whose source is actionCommand.
	 */
	public void addDefaultAction(final EventHandler<ActionEvent> listener, final String actionCommand) {
		this.setOnKeyReleased(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER) {
					listener.handle(new ActionEvent(actionCommand, null));
				}

			}
		});
	}

	public void setLabelValue(String lblValue) {
		lbl.setText(" " + lblValue);

	}

	public void removeText() {
		x.getChildren().remove(labelBox);
	}

	/**
	 * removeText detaches labelBox from this box, so the control stays while the caption goes.
	 */
	VBox x;

	HBox labelBox;

	public void bind() {
		bind(toBind);
		createErrorChangeListener(toBind);

	}

	/**
	 * bindBidirectional gives the property the control's current text, so a non-empty property
	 * value is first copied into the control to keep it. An empty or null property value is
	 * replaced by the control text. bindProperty must not be null.
	 */
	public void bind(StringProperty bindProperty) {

		toBind = bindProperty;

		if (toBind != null && toBind.get() != null && !toBind.get().isEmpty()) {
			getControll().setText(toBind.get());
		}
		toBind.bindBidirectional(getControll().textProperty());
		

	}

	public void unbind() {
		if (toBind != null)
			getControll().textProperty().unbindBidirectional(toBind);
	}

	/**
	 * The error listener is rebuilt after bind, so validation reads the new property, which bind
	 * has already stored in toBind.
	 */
	public void rebind(StringProperty bindProperty) {
		unbind();
		getControll().textProperty().set(bindProperty.get());

		bind(bindProperty);
		createErrorChangeListener(bindProperty);
	}

	/**
	 * The old focus listener is removed first, so repeated binds leave one validator attached. The
	 * new listener records the current tooltip text as its original text.
	 */
	public void createErrorChangeListener(StringProperty toProperty) {
		if (errorChangeListener != null) {

			getControll().focusedProperty().removeListener(errorChangeListener);
		}
		errorChangeListener = new ErrorChangeListener(getControll(), required, minLength, resValue, selectField, toBind);
		errorChangeListener.setOriginalToolTip(toolTip.getText());
		errorChangeListener.setResValue(this.resValue);
		getControll().focusedProperty().addListener(errorChangeListener);

		if (toProperty instanceof CStringProperty) {
			CStringProperty property = (CStringProperty) toProperty;
			getControll().idProperty().bind(property.getErrorId());
			property.getToolTipKey().set(resValue + ".TOOLTIP");

		}

	}

	/**
	 * Sets the maximum and preferred width together, so the VBox neither stretches the control
	 * wider nor sizes it to its content.
	 */
	public void setControllWidth(double width) {
		
		getControll().setMaxWidth(width);
		getControll().setPrefWidth(width);
	}

	public ErrorChangeListener getChangeListener() {
		return errorChangeListener;
	}

	public abstract void initChild();

	public abstract TextInputControl getControll();

	public String getName() {
		return resValue;
	}

	public StringProperty getSelectField() {
		return selectField;
	}

	public String getResValue() {
		return resValue;
	}

	public ResourceBundle getResourceBundle() {
		return resBundle;
	}

}
