/*
 * Mutable implementation of IMenuEntry that stores each field as given, with no checks and no link
 * between fields. The plain text and the observable textProperty are separate: setText does not
 * update the property, and toString returns only the plain text. The property setters replace the
 * held property object instead of setting its value.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class MenuEntry<T> implements IMenuEntry<T> {

	private String text;
	private String color;
	/**
	 * Independent of text above; it starts with a null value and is never filled from text.
	 */
	private StringProperty textProperty = new SimpleStringProperty();
	private String command;
	private T obj;
	private int pos;
	/**
	 * The entry starts with an empty style id and as enabled (disabled false) until these are
	 * replaced.
	 */
	private StringProperty styleId = new SimpleStringProperty("");
	private BooleanProperty isDisabled = new SimpleBooleanProperty(false);

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getText()
	 */
	@Override
	public String getText() {
		return text;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setText(java.lang.String)
	 */
	@Override
	public void setText(String text) {
		this.text = text;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getCommand()
	 */
	@Override
	public String getCommand() {
		return command;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setCommand(java.lang.String)
	 */
	@Override
	public void setCommand(String command) {
		this.command = command;
	}
	
	public String toString() {
		// Display text for anything that renders the entry through toString; it is null when
		// setText was never called.
		return text;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getObject()
	 */
	@Override
	public T getObject() {
		return obj;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setObject(T)
	 */
	@Override
	public void setObject(T obj) {
		this.obj = obj;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setPosition(int)
	 */
	@Override
	public void setPosition(int pos) {
		// The position defaults to 0 when it is never set.
		this.pos = pos;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getPosition()
	 */
	@Override
	public int getPosition() {
		return pos;
	}
	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getTextProperty()
	 */
	@Override
	public StringProperty getTextProperty() {
		return textProperty;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setTextProperty(javafx.beans.property.StringProperty)
	 */
	@Override
	public void setTextProperty(StringProperty textProperty) {
		// Replaces the property object, so bindings made to the previous property stay attached to
		// it and do not follow the new one.
		this.textProperty = textProperty;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getStyleId()
	 */
	@Override
	public StringProperty getStyleId() {
		return styleId;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setStyleId(javafx.beans.property.StringProperty)
	 */
	@Override
	public void setStyleId(StringProperty styleId) {
		this.styleId = styleId;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getIsDisabled()
	 */
	@Override
	public BooleanProperty getIsDisabled() {
		return isDisabled;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setIsDisabled(javafx.beans.property.BooleanProperty)
	 */
	@Override
	public void setIsDisabled(BooleanProperty isDisabled) {
		// As with the other property setters, anything bound to the old object must be bound
		// again.
		this.isDisabled = isDisabled;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#getColor()
	 */
	@Override
	public String getColor() {
		return color;
	}

	/* (non-Javadoc)
	 * @see com.jalmenex.cirrus.osgi.fx.IMenuEntry#setColor(java.lang.String)
	 */
	@Override
	public void setColor(String color) {
		this.color = color;
	}
}
