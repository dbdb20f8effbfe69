/*
 * Contract for views: set up controls, initialize, and register the handler for their action
 * events. Controller.setView calls addActionEvent, then init.
 */
package com.jalmenex.cirrus.osgi.fxcommon.mvc;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * 
 * Base View for mvc
 * 
 * 
 */
public interface IView {

	public void initControlls();

	public void init();

	public void addActionEvent(EventHandler<ActionEvent> ev);

}
