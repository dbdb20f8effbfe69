/*
 * A model that also holds the observable list of top menu entries.
 */
package com.jalmenex.cirrus.osgi.fx;

import javafx.collections.ObservableList;

public interface ITopMenuEntryModel extends IModel {
	void setMenuList(ObservableList<IMenuEntry> menuList);

	ObservableList<IMenuEntry> getMenuList();
}
