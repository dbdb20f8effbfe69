/*
 * Builds a navigation control from a back button and a narrow menu button stacked in one
 * left-aligned pane. init sizes both and places them by horizontal offset; addSecondButton adds
 * another button further right, and setMenuButton refills the existing menu button's items and
 * text.
 */
package com.jalmenex.cirrus.osgi.fxcontrols;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.StackPane;

public class BackButton extends StackPane {

	Button backButton = new Button();
	MenuButton menuButton=new MenuButton("test");
	private EventHandler<ActionEvent> actionEvent;
	
	
	/**
	 * The handler is stored before init runs because init wires it to the back button.
	 */
	public BackButton(EventHandler<ActionEvent> actionEvent,String backButtonText) {
		this.actionEvent=actionEvent;
		init(backButtonText);
	}

	private void init(String backButtonText) {
		
		menuButton.setMaxWidth(18);
		
		backButton.setText(backButtonText);
		// Tags the button with a command value that handlers can read from its properties map.
		backButton.getProperties().put("COMMAND", "SHOW_HOME");
		backButton.setOnAction(actionEvent);
		backButton.setPrefWidth(180.);
		backButton.setPrefHeight(30.);
		
		// With CENTER_LEFT alignment, an offset of 175 puts the 18-wide menu button over the last
		// 5 pixels of the 180-wide back button.
		menuButton.setTranslateX(175);
		menuButton.setPrefHeight(30.);
		
		menuButton.setMinHeight(30.);
		menuButton.setMaxHeight(30.);
		
		backButton.toFront();		
		menuButton.toBack();
		
		backButton.getStyleClass().add("navigationButton");
		menuButton.getStyleClass().add("navigationButton");
		this.getChildren().addAll(backButton,menuButton); 
	
		this.setPadding(new Insets(0,0,0,0));
		this.setAlignment(Pos.CENTER_LEFT);
	}

	public Button getBackButton() {
		return backButton;
	}

	public void setBackButton(Button backButton) {
		this.backButton = backButton;
	}

	public MenuButton getMenuButton() {
		return menuButton;
	}
	
	/**
	 * Only ButtonBase instances are added; any other object, null included, is ignored. The offset
	 * 214 places the button right of the menu button, which ends at 175 + 18 = 193.
	 */
	public void addSecondButton(Object node){
		
		ButtonBase baseButton=null;
		
		if (node instanceof ButtonBase) {
			baseButton=(ButtonBase) node;
			
			baseButton.setTranslateX(214);
			
			baseButton.setPrefWidth(280.);
			baseButton.setPrefHeight(30.);
			
			baseButton.setMinHeight(30.);
			baseButton.setMaxHeight(30.);
			this.getChildren().add(baseButton);
		
		}
			
		
		
	}

	public void setMenuButton(MenuButton menuButton) {
		this.menuButton.getItems().clear();
		this.menuButton.getItems().addAll(menuButton.getItems());
		this.menuButton.setText(menuButton.getText());
	
	}
	
}
