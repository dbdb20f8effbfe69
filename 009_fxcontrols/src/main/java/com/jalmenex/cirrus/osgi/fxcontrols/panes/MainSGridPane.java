/*
 * Builds the standard screen frame. A toolbar with a title sits at the top, a scroll pane holding
 * the caller's content pane fills the center, and a flow bar of link-style buttons sits at the
 * bottom. The constructors only store the title, so init must be called to lay anything out.
 * Buttons, toolbar items and progress indicators can be added to their containers at any time,
 * since those containers exist from construction. heightProperty and titleProperty are public so
 * callers can bind them before init; init then leaves them alone.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import com.jalmenex.cirrus.osgi.fxcontrols.Toolbar;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public class MainSGridPane extends BorderPane {

	private Toolbar mainToolbar = new Toolbar("");
	private String title; // ToolbarTitle
	private FlowPane buttons = new FlowPane(15, 15);
	private ScrollPane sp = new ScrollPane();
	private Pane innerPane;
	
	/**
	 * Drives the scroll pane's minimum height once init binds it; starts at 900.
	 */
	public DoubleProperty heightProperty = new SimpleDoubleProperty(900.0); // Property for resizing
	public StringProperty titleProperty = new SimpleStringProperty(); // Property for dynamic Title changes

	public MainSGridPane(String toolbarTitle) {
		this.title = toolbarTitle; 
	}
	
	public MainSGridPane(String toolbarTitle, double hgap, double vgap) {
		this.title = toolbarTitle; 
	}

	public void init(Pane innerPane) {
		init(innerPane , 900.0);
	}

	public void init(Pane innerPane, double minHeight) {
		if (! titleProperty.isBound()) {
			// Setting a bound property throws, so a title or height bound by the caller wins over
			// the defaults.
			titleProperty.setValue(title);
		}
		if (!heightProperty.isBound()) {
			heightProperty.set(minHeight);
		}
		this.innerPane = innerPane;
		mainToolbar.setToolbarTitle(titleProperty);
		GridPane.setValignment(buttons, VPos.CENTER);
		buttons.setAlignment(Pos.BOTTOM_RIGHT);

		sp.setStyle("-fx-background-color: transparent; -fx-padding: 0,0,0,0");
		sp.setContent(this.innerPane);
		sp.setFitToHeight(true);
		sp.setFitToWidth(true);
		sp.minHeightProperty().bind(heightProperty);
		// The scroll pane stays at least as wide as the content pane wants to be.
		sp.minWidthProperty().bind(innerPane.prefWidthProperty());
		setTop(mainToolbar);
		setCenter(sp);
		setBottom(buttons);
		setPrefWidth(innerPane.getPrefWidth());
		// With the default 900 the frame's preferred height is 886.
		setPrefHeight(minHeight-14.0);
		buttons.setPadding(new Insets(5, 15, 5, 0));
		buttons.getStyleClass().add("controlbar");
		getStyleClass().add("pane-background");
	}
	
	
	public void addItem(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String actionCommand, BooleanProperty disableProperty) {
		mainToolbar.addItem(itemType, actionEvent, actionCommand, disableProperty);
	}
	
	public void addItem(IconLoader.ICON_TYPE itemType, EventHandler<ActionEvent> actionEvent, String actionCommand) {
		// Supplies a fresh false property, so the item is always enabled.
		mainToolbar.addItem(itemType, actionEvent, actionCommand, new SimpleBooleanProperty(false));
	}
	

	public Button addButtons(String buttonText, EventHandler<ActionEvent> actionEvent, String actionCommand, BooleanProperty disableProperty) {
		Button b = new Button(buttonText);
		b.disableProperty().bind(disableProperty);
		b.setId("buttonAsLink");
		// Stores the action command under the key COMMAND in the button's properties, where a
		// shared handler can read it from the event source.
		b.getProperties().put("COMMAND", actionCommand);
		b.setOnAction(actionEvent);
		buttons.getChildren().add(b);
		return b;
	}

	public ProgressIndicator createProcessIndicator(BooleanProperty visableProperty) {
		ProgressIndicator indicator = new ProgressIndicator();
		indicator.visibleProperty().bind(visableProperty);
		// The indicator lands in the button bar after any buttons added so far, and is shown only
		// while the property is true.
		buttons.getChildren().add(indicator);
		return indicator;
	}
	


	public void setToolbarStyle(String styleClass) {
		mainToolbar.setToolbarStyleClass(styleClass);
	}
	
	public void setToolbarText(String text) {
		mainToolbar.setToolbarTitle(text);
	}
	
	public void removeButtons() {
		// Takes the whole button bar out of the frame, not a single button.
		getChildren().remove(buttons);
	}

	public void removeButtons(Button btn) {
		buttons.getChildren().remove(btn);
	}
	
	@Override
	protected void setWidth(double width) {
		super.setWidth(width);
	}
	
	public void reAddCenterPane(Node n) {
		// Swaps only what the scroll pane shows; the innerPane field keeps the pane given to init.
		sp.setContent(n);
	}

	public void bindHeight(DoubleProperty height) {
		// Call after init: once prefHeight is bound, init's setPrefHeight would throw.
		prefHeightProperty().bind(height);
	}

	public StringProperty getToolbarDescription() {
		return mainToolbar.getDescription();
	}
	
	public StringProperty getTitleProperty() {
		return titleProperty;
	}

}
