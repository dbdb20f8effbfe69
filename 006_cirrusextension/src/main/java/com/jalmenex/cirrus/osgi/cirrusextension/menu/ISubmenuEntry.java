/*
 * Contract, identified by cirrus.submenuentry, for one submenu item. It exposes a label, command,
 * action handler and owning bundle ID, along with a settable ref and ID and an integer position.
 * It also offers a Controller that may be null, a parent handler, a bundle listener and shutdown.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface ISubmenuEntry {

	public static final String ID = "cirrus.submenuentry";

	public String getMenuEntry();

	public String getCommand();

	public EventHandler<ActionEvent> getActionListener();

	public long getBundleId();

	public void addFxBundleListener(IFxBundleListener listener);

	public void addParentHandler(EventHandler<ActionEvent> handler);

	public String getRef();

	public void setRef(String ref);

	public void shutdown();

	public int getPosition();

	public Controller getController();

	public void setId(String id);

	public String getId();
}
