/*
 * Holds the shared state of a wizard's main screen: an observable list of menu entries and a
 * linked list of controllers, both starting empty. The setters replace the whole collection, so
 * listeners attached to the old list stop seeing changes.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Model;

import java.util.LinkedList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class WizardMainModel extends Model{
	

	ObservableList<IMenuEntry> menuEntries = FXCollections.observableArrayList();
	LinkedList<Controller> controls = new LinkedList<Controller>();
	
	public ObservableList<IMenuEntry> getMenuEntries() {
		return menuEntries;
	}
	public void setMenuEntries(ObservableList<IMenuEntry> menuEntries) {
		this.menuEntries = menuEntries;
	}
	public LinkedList<Controller> getControls() {
		return controls;
	}
	public void setControls(LinkedList<Controller> controls) {
		this.controls = controls;
	}
	
}
