/*
 * Contract, identified by cirrus.submenu, exposing its Button, command, owning bundle ID, child
 * ISubmenuEntry list and action handler.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;

public interface ISubmenu {
	public static final String ID = "cirrus.submenu";

	public Button getMenuEntry();

	public String getCommand();

	public long getBundleId();

	public List<ISubmenuEntry> getSubmenuEntry();

	public EventHandler<ActionEvent> getActionListener();
}
