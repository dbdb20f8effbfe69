/*
 * Base model for one wizard page, exposing its state as public JavaFX properties that views bind
 * to, and leaving the page hooks beforeShow, onNext and buildFromObject to subclasses. The
 * defaults are: not completed, back enabled, not an end page, read-only, and empty title,
 * description and error text. The setters swap the property object itself rather than its value,
 * so a binding made earlier, such as WizardPageView binding its title and error text, keeps
 * following the old property.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Model;

import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public abstract class WizardModel extends Model {

	public BooleanProperty isCompleted = new SimpleBooleanProperty(false);
	public BooleanProperty isStepBackEnable = new SimpleBooleanProperty(true);
	public BooleanProperty isEndPage = new SimpleBooleanProperty(false);
	public StringProperty  description = new SimpleStringProperty("");
	public StringProperty  paneTitle = new SimpleStringProperty("");
	public BooleanProperty readOnly = new SimpleBooleanProperty(true);
	public StringProperty errorMessage = new SimpleStringProperty("");
	/**
	 * The no-argument SimpleBooleanProperty starts at false, so a page is not a welcome page
	 * unless a subclass sets it.
	 */
	public BooleanProperty isWelcomePage = new SimpleBooleanProperty();
	
	/**
	 * Stays null until setRessource is called, because nothing here loads a bundle.
	 */
	public ResourceBundle ressource;
	
	public BooleanProperty  getIsCompleted() {
		return isCompleted;
	}
	/**
	 * Replaces the property instance, so call this before any view binds to getIsCompleted.
	 */
	public void setIsCompleted(BooleanProperty completed) {
		this.isCompleted = completed;
	}
	public BooleanProperty getIsStepBackEnable() {
		return isStepBackEnable;
	}
	public void setIsStepBackEnable(BooleanProperty isStepBackEnable) {
		this.isStepBackEnable = isStepBackEnable;
	}
	public StringProperty getDescription() {
		return description;
	}
	public void setDescription(StringProperty description) {
		this.description = description;
	}
	public StringProperty getPaneTitle() {
		return paneTitle;
	}
	public void setPaneTitle(StringProperty paneTitle) {
		this.paneTitle = paneTitle;
	}
	public BooleanProperty getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(BooleanProperty readOnly) {
		this.readOnly = readOnly;
	}

	public BooleanProperty getIsEndPage() {
		return isEndPage;
	}
	public void setIsEndPage(BooleanProperty isEndPage) {
		this.isEndPage = isEndPage;
	}
	/**
	 * Subclasses decide what the returned flag means; both hooks may throw, so callers must handle
	 * Exception.
	 */
	public abstract boolean  beforeShow()  throws Exception;
	public abstract boolean  onNext()  throws Exception;
	
	/**
	 * Bindet das Model direkt an das Object
	 */
	public abstract void buildFromObject();
	
	
	
	public StringProperty getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(StringProperty errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public BooleanProperty getIsWelcomePage() {
		return isWelcomePage;
	}
	public void setIsWelcomePage(BooleanProperty isWelcomePage) {
		this.isWelcomePage = isWelcomePage;
	}
	public ResourceBundle getRessource() {
		return ressource;
	}
	public void setRessource(ResourceBundle ressource) {
		this.ressource = ressource;
	}
	
}
