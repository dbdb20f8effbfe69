/*
 * Declares a hub for FX state: paired accessors for the main application view and controller, a
 * readiness flag routed to a registered startup listener, and an action event handler reachable
 * through handle and getEventHandler.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IMainApplicationView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface IFXCommunicationService {
	
	public IMainApplicationView getView();
	public void setView(IMainApplicationView view);
	public Controller getController();
	public void setController( Controller ctr);
	public void fxReady(boolean ready);
	public void addFxListener(IFXStartupListener listener);
	public void addEventhandler(EventHandler<ActionEvent> eventHandler);
	public void handle(ActionEvent event);
	public EventHandler<ActionEvent> getEventHandler();
}
