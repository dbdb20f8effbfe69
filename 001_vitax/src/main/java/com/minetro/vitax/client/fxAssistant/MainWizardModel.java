/*
 * Holds the observable state of the wizard frame: the title, slider title and description strings,
 * the menu entries whose objects become the wizard pages, the active page model, and a flag for
 * the progress indicator. MainWizardView reads these values to build its controls and binds the
 * button states to the flag.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fx.IMenuEntry;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.Model;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class MainWizardModel extends Model
{
	private StringProperty description = new SimpleStringProperty(" Description");
	private StringProperty sliderTitle = new SimpleStringProperty(" Slider Title ");
	private StringProperty wizardTitle = new SimpleStringProperty(" Wizard Title");
	/**
	 * Null until set, and rebindButtonConditions in the view dereferences it, so it must be set
	 * before that call.
	 */
	private WizardModel activeWizardModel;
	/**
	 * Starts false; while true, the view disables Next and Abort, disables Back, and passes the
	 * flag to its progress indicator.
	 */
	private BooleanProperty showProcessIndikator = new SimpleBooleanProperty(false);
	private ObservableList<IMenuEntry> menuEntries = FXCollections.observableArrayList();

	public ObservableList<IMenuEntry> getMenuEntries()
	{
		return menuEntries;
	}

	/**
	 * Replaces the list object itself; the view's slider keeps the list it was given at
	 * construction, while init and rebuildSlider read whatever list is current.
	 */
	public void setMenuEntries(ObservableList<IMenuEntry> menuEntries)
	{
		this.menuEntries = menuEntries;
	}

	public StringProperty getSliderTitle()
	{
		return sliderTitle;
	}

	public void setSliderTitle(StringProperty sliderTitle)
	{
		this.sliderTitle = sliderTitle;
	}

	public StringProperty getWizardTitle()
	{
		return wizardTitle;
	}

	public void setWizardTitle(StringProperty wizardTitle)
	{
		this.wizardTitle = wizardTitle;
	}

	public StringProperty getDescription()
	{
		return description;
	}

	public void setDescription(StringProperty description)
	{
		this.description = description;
	}

	public WizardModel getActiveWizardModel()
	{
		return activeWizardModel;
	}

	public void setActiveWizardModel(WizardModel activeWizardModel)
	{
		this.activeWizardModel = activeWizardModel;
	}

	public BooleanProperty getShowProcessIndikator()
	{
		return showProcessIndikator;
	}

	/**
	 * Swapping the property object leaves bindings made earlier on the old one in place, so call
	 * this before the view binds its buttons.
	 */
	public void setShowProcessIndikator(BooleanProperty showProcessIndikator)
	{
		this.showProcessIndikator = showProcessIndikator;
	}
}
