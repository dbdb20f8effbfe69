/*
 * Contract for the builder of the top toolbar menu. It holds four string-keyed tables, of
 * MenuButtons, submenu entries, submenus and top menu entries, which callers set and read back. It
 * also updates the toolbar for a given ITopMenuEntry, returns a MenuButton from
 * getHomeButtonAndShutdownActiveRef, and accepts an IFxBundleListener.
 */
package com.jalmenex.cirrus.osgi.cirrusextension;

import com.jalmenex.cirrus.osgi.cirrusextension.listener.IFxBundleListener;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ISubmenu;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ISubmenuEntry;
import com.jalmenex.cirrus.osgi.cirrusextension.menu.ITopMenuEntry;

import java.util.Hashtable;

import javafx.scene.control.MenuButton;

public interface ITopMenuBuilder {
	/**
	 * Hashtable rejects null keys and values, so every entry put into these tables needs both a
	 * key and a value.
	 */
	public void setTopMenuEntriesButton(Hashtable<String, MenuButton> topMenuEntriesButton);

	public Hashtable<String, MenuButton> getTopMenuEntriesButton();

	public void setSubmenuEntries(Hashtable<String, ISubmenuEntry> submenuEntries);

	public Hashtable<String, ISubmenuEntry> getSubmenuEntries();

	public void setSubmenus(Hashtable<String, ISubmenu> submenus);

	public Hashtable<String, ISubmenu> getSubmenus();

	public void setTopMenuEntries(Hashtable<String, ITopMenuEntry> topMenuEntries);

	public Hashtable<String, ITopMenuEntry> getTopMenuEntries();

	public void updateToolbar(ITopMenuEntry topMenuEntry);

	public MenuButton getHomeButtonAndShutdownActiveRef();

	public void addBundleListener(IFxBundleListener listener);
}
