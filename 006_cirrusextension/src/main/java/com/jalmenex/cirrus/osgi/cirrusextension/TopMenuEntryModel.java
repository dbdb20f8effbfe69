/*
 * Abstract model holding an observable list of IMenuEntry items, created empty per instance, that
 * TopMenuEntryController fills with menu items.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fx.ITopMenuEntryModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Model;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public abstract class TopMenuEntryModel extends Model implements ITopMenuEntryModel {
	private ObservableList<IMenuEntry> menuList = FXCollections.observableArrayList();

	@Override
	public ObservableList<IMenuEntry> getMenuList() {
		return menuList;
	}

	public void setMenuList(ObservableList<IMenuEntry> menuList) {
		this.menuList = menuList;
	}
}
