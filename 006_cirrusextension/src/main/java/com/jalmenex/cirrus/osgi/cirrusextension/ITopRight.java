/*
 * Contract, identified by cirrus.topright, for a component supplying an IView and an ActionEvent
 * handler that callers add and read back.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface ITopRight {
	public static final String ID = "cirrus.topright";

	public IView getView();

	public void addActionEventHandler(EventHandler<ActionEvent> handler);

	public EventHandler<ActionEvent> getActionEventHandler();
}
