/*
 * Lays out a fixed 50-high bar: on the left a padded column with a title label above a description
 * label, then a spacer that takes all spare width, then a right-aligned row of icon buttons added
 * through addItem. The description label always shows the description property, so callers change
 * it through setDescriptionText or the returned property.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class Toolbar extends HBox {

	Label header;
	HBox items = new HBox(8);
	HBox spacer = new HBox();

	StringProperty description = new SimpleStringProperty("");
	Label desc = new Label("");

	public Toolbar(String value) {
		this.header = new Label(value);
		// Because desc is bound here, calling desc.setText later would throw, so its text changes
		// only through description.
		desc.textProperty().bind(description);
		VBox headerInfo = new VBox();
		headerInfo.getChildren().addAll(header,desc);
		HBox box = new HBox();
		box.setPadding(new Insets(4,0,0,10));
		box.getChildren().add(headerInfo);
		this.getStyleClass().add("toolbar");

		desc.getStyleClass().add("toolbar-desc");
		
		this.getChildren().addAll(box, spacer, items);
		this.setPrefHeight(50);
		this.setMinHeight(50);
		this.setMaxHeight(50);

		HBox.setHgrow(spacer, Priority.ALWAYS);
		this.items.setAlignment(Pos.CENTER_RIGHT);
		this.items.setPadding(new Insets(4, 15, 0, 0));
	}

	public void addItem(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String actionCommand) {
		// The button is bound to a new property that nothing else holds, so it stays enabled.
		addItem(itemType, actionEvent, actionCommand, new SimpleBooleanProperty(false));
	}
	
	/**
	 * Each button is 25 wide with a transparent background. It stores actionCommand under the
	 * "COMMAND" key of its properties, so one shared handler can tell the buttons apart. It stays
	 * disabled while disableProperty is true.
	 */
	public void addItem(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String actionCommand, BooleanProperty disableProperty) {
		ImageView imgView = IconLoader.loadIcon(itemType);
		imgView.setFitWidth(25);
		Button b = new Button("", imgView);
		b.disableProperty().bind(disableProperty);
		b.setStyle("-fx-background-color:transparent");
		b.getProperties().put("COMMAND", actionCommand);
		b.setOnAction(actionEvent);
		b.setPrefWidth(25);
		b.setMinWidth(25);
		b.setMaxWidth(25);
		
		b.setMaxHeight(20);
		items.getChildren().add(b);
	}
	/**
	 * Clearing also removes the "toolbar" class set in the constructor, so afterwards only
	 * styleClass applies.
	 */
	public void setToolbarStyleClass(String styleClass) {
		this.getStyleClass().clear();
		this.getStyleClass().add(styleClass);
	}
	
	/**
	 * A space is put before the text. Once the title has been bound through the StringProperty
	 * overload, this call throws, because a bound property cannot be set.
	 */
	public void setToolbarTitle(String text) {
		this.header.setText(" "+text);
	}
	public void setToolbarTitle(StringProperty title) {
		this.header.textProperty().bind(title);
	}
	public void setDescriptionText(String text) {
		description.set(text);
	}
	public StringProperty getDescription() {
		return description;
	}

}
