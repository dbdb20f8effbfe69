/*
 * Menu item contract: a command and display text, an attached object of type T and a position. It
 * also has observable text, style id and disabled state for binding into the view, plus a colour
 * string.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.StringProperty;

public interface IMenuEntry<T> {
	void setCommand(String command);

	String getCommand();

	void setText(String text);

	String getText();

	String toString();

	T getObject();

	void setObject(T obj);

	void setPosition(int pos);

	int getPosition();

	void setTextProperty(StringProperty textProperty);

	StringProperty getTextProperty();

	void setStyleId(StringProperty styleId);

	StringProperty getStyleId();

	void setIsDisabled(BooleanProperty isDisabled);

	BooleanProperty getIsDisabled();

	void setColor(String color);

	String getColor();

}
