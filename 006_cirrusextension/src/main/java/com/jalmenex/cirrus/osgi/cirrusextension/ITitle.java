/*
 * Contract, identified by cirrus.title, exposing an observable title string and an ActionEvent
 * handler that callers add and read back.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface ITitle {
	public static final String ID = "cirrus.title";

	public StringProperty getTitle();

	public void addActionHandler(EventHandler<ActionEvent> handler);

	public EventHandler<ActionEvent> getActionHandler();
}
