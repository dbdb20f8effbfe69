/*
 * Contract, identified by cirrus.topmenuentry, for a top toolbar entry. It exposes a label, owning
 * bundle ID, child submenus and submenu entries, and an action handler plus an added event
 * handler. It also carries an ID, a selected object, a requested view ID and shutdown.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public interface ITopMenuEntry {
	public static final String ID = "cirrus.topmenuentry";

	public String getMenuEntry();

	public long getBundleId();

	public List<ISubmenu> getSubmenus();

	public List<ISubmenuEntry> getSubmenuentry();

	public EventHandler<ActionEvent> getActionListener();

	public void addCirrusEventHandler(EventHandler<ActionEvent> handler);

	public void setId(String id);

	public String getId();

	public void shutdown();

	public void handle(ActionEvent event);

	public Object getSelectedObject();

	public void setSelectedObject(Object selectedObject);

	public void tryToSelectView(String view);

	public String getSelectView();
}
