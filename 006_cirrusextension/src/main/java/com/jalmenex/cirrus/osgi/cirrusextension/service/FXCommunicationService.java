/*
 * Holds shared FX state: the main application view, its controller, one startup listener and one
 * action event handler. Each setter or add method replaces the stored value rather than
 * accumulating, and fxReady and handle pass their argument straight to the stored listener and
 * handler.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.service;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IMainApplicationView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class FXCommunicationService implements IFXCommunicationService {

	IMainApplicationView view;
	Controller ctr;
	/**
	 * Only one listener is kept; adding another drops the earlier one.
	 */
	private IFXStartupListener fxListener;
	private EventHandler<ActionEvent> eventHandler;

	@Override
	public IMainApplicationView getView() {
		return view;
	}

	@Override
	public void setView(IMainApplicationView view) {
		this.view = view;
	}

	@Override
	public void fxReady(boolean ready) {
		fxListener.fxIsReady(ready);
	}

	@Override
	public void addFxListener(IFXStartupListener listener) {
		fxListener = listener;
	}

	@Override
	public Controller getController() {

		return ctr;
	}

	@Override
	public void setController(Controller ctr) {
		this.ctr = ctr;

	}

	@Override
	public void addEventhandler(EventHandler<ActionEvent> eventHandler) {
		this.eventHandler = eventHandler;
	}

	@Override
	public void handle(ActionEvent event) {
		eventHandler.handle(event);
	}
	@Override
	public EventHandler<ActionEvent> getEventHandler(){
		return eventHandler;
	}
}
