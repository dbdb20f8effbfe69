/*
 * Abstract base for a submenu item that acts as its own ActionEvent handler, whose handle does
 * nothing. It resolves its label from a key in the COMMON resource bundle and stores what callers
 * set: parent handler, listener, ref, position and ID. Subclasses create the Controller in
 * initController, which getView calls before returning the controller's view. initView passes that
 * view to the listener of the ICenterViewService obtained from Activator.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import com.jalmenex.cirrus.cirrus_common.BUNDLES;
import com.jalmenex.cirrus.cirrus_common.BundleReader;
import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.cirrusextension.service.ICenterViewService;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;

import fx_osgi_common.Activator;

import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.osgi.framework.Bundle;

public abstract class SubMenuEntry extends Menu implements ISubmenuEntry, EventHandler<ActionEvent> {
	public ResourceBundle			 commonMsg	   = BundleReader.init(BUNDLES.COMMON);
	private EventHandler<ActionEvent> parentHandler;
	private IFxBundleListener		  listener;
	private String					 ref;
	private int						 position;
	private String					 id;
	private Controller				  controller;
	private String					 menuKeyEntry;

	public SubMenuEntry(Bundle bundle) {
		super(bundle);
	}

	@Override
	public void handle(ActionEvent event) {
		// just an empty handler
	}

	public void addFxBundleListener(IFxBundleListener listener) {
		this.listener = listener;
	}

	public void addParentHandler(EventHandler<ActionEvent> handler) {
		this.parentHandler = handler;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Controller getController() {
		return controller;
	}

	@Override
	public long getBundleId() {
		return getBundle().getBundleId();
	}

	/**
	 * Only clears the controller. getView recreates it through initController, but initView throws
	 * until a controller exists again.
	 */
	public void shutdown() {
		controller = null;

	}

	public String getMenuEntry() {
		// Throws NullPointerException if setMenuKeyEntry was never called, and
		// MissingResourceException if the key is absent.
		return commonMsg.getString(getMenuKeyEntry());
	}

	public IFxBundleListener getFxBundleListener() {
		return listener;
	}

	public EventHandler<ActionEvent> getParentHandler() {
		return parentHandler;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMenuKeyEntry() {
		return menuKeyEntry;
	}

	public void setMenuKeyEntry(String menuKeyEntry) {
		this.menuKeyEntry = menuKeyEntry;
	}

	/**
	 * Passes the current parent handler to the controller, so addParentHandler should run first or
	 * the controller is handed null. A null ctr throws NullPointerException.
	 */
	public void setController(Controller ctr) {
		controller = ctr;
		controller.addCtrEventHandler(getParentHandler());
	}

	@Override
	public EventHandler<ActionEvent> getActionListener() {
		return this;
	}

	/**
	 * Does not call initController, so it needs a controller already set through setController or
	 * initController.
	 */
	public void initView() {
		ICenterViewService service = Activator.getService(ICenterViewService.class);
		service.getListener().handleCenterView(controller.getView());
	}

	/**
	 * initController runs on every call, so subclasses decide whether to reuse or replace the
	 * controller.
	 */
	public IView getView() {
		initController();
		return controller.getView();
	}

	public abstract void initController();
}
