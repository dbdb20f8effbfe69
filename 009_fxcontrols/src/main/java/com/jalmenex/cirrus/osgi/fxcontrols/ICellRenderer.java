/*
 * Factory contract for list cells that render IMenuEntry items.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;

import javafx.scene.control.ListCell;

public interface ICellRenderer {
	ListCell<IMenuEntry> createNewRenderer();	
}
