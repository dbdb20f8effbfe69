/*
 * Abstract base for top toolbar entries. It keeps per-instance lists of child submenus and submenu
 * entries, an ID, a selected object, the handler passed to addCirrusEventHandler, and the view ID
 * to select. It returns itself as its action listener, leaving handle, shutdown and the label to
 * subclasses.
 */
package com.jalmenex.cirrus.osgi.cirrusextension.menu;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.osgi.framework.Bundle;

/**
 * Base class for the entries of the top toolbar menu
 *
 *
 */
public abstract class TopToolbarMenuEntry extends Menu implements ITopMenuEntry, EventHandler<ActionEvent> {

	/**
	 * Live lists: the getters return these same instances, and the setters replace them outright.
	 */
	List<ISubmenu>					  submenus	  = new ArrayList<>();
	List<ISubmenuEntry>				  submenuentry  = new ArrayList<>();
	/**
	 * Holds only the last handler added; each call to addCirrusEventHandler replaces the previous
	 * one.
	 */
	private EventHandler<ActionEvent> mainEventHandler;
	private String					 id;
	private Object					 selectedObject;
	/**
	 * Starts as an empty string rather than null. tryToSelectView overwrites it with whatever is
	 * passed, null included.
	 */
	private String					 selectView	= "";

	public TopToolbarMenuEntry(Bundle bundle) {
		super(bundle);
	}

	@Override
	public List<ISubmenu> getSubmenus() {
		return submenus;
	}

	public void setSubmenus(List<ISubmenu> submenus) {
		this.submenus = submenus;
	}

	@Override
	public List<ISubmenuEntry> getSubmenuentry() {
		return submenuentry;
	}

	public void setSubmenuentry(List<ISubmenuEntry> submenuentry) {
		this.submenuentry = submenuentry;
	}

	@Override
	public void addCirrusEventHandler(EventHandler<ActionEvent> handler) {
		mainEventHandler = handler;
	}

	public EventHandler<ActionEvent> getCirrusEventHandler() {
		return mainEventHandler;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Object getSelectedObject() {
		return selectedObject;
	}

	@Override
	public void setSelectedObject(Object selectedObject) {
		this.selectedObject = selectedObject;
	}

	@Override
	public void tryToSelectView(String viewId) {
		selectView = viewId;

	}

	@Override
	public String getSelectView() {
		return selectView;
	}

	@Override
	public EventHandler<ActionEvent> getActionListener() {
		return this;
	}

}
