/*
 * Shows a 100 by 100 OK icon overlay that fades in over one second and then fades out again over
 * one second. Clicking it starts the fade out early and moves it behind its siblings. The
 * constructor builds everything through the IView methods. The icon starts transparent, so it is
 * invisible until fadeIn runs.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import javafx.animation.FadeTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.util.Duration;

public class OKFadeIn extends BorderPane implements IView {
	
	boolean initialized = false;
	public OKFadeIn(String title) {
		
		initControlls();
		init();
	}

	@Override
	public void initControlls() {
		// Only sets a flag; nothing shown here reads it.
		initialized = true;		
	}

	@Override
	public void addActionEvent(EventHandler<ActionEvent> actionEvent) {
		
	}
	
	
	@Override
	public void init() {
		ImageView loadIcon = IconLoader.loadIcon(IconLoader.ICON_TYPE.ok);
		setCenter(loadIcon);
		setPrefHeight(100);
		setMaxHeight(100);
		setPrefWidth(100);
		setMaxWidth(100);
		// Default offset from the parent's layout position; adjustElement replaces it.
		setTranslateX(700);
		setTranslateY(400);
		getStyleClass().add("overlay");
		// Starts transparent so the fade from 0 to 1 is the first thing seen.
		setOpacity(0);
		
		setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				fadeOut();
				toBack();
			}
		});
	}
	
	public void adjustElement(double x, double y) {
		setTranslateX(x);
		setTranslateY(y);
	}
	public void fadeIn() {
		// Each call builds a new transition and does not stop one already running. With both steps
		// at one second, the icon is visible for about two seconds in all.
		FadeTransition fade = new FadeTransition(Duration.seconds(1), this);
		fade.setCycleCount(1);
	    fade.setFromValue(0);
	    fade.setToValue(1);
	    // Raises the node among its siblings before the fade starts.
	    toFront();
	    fade.play();
	    // fade out again once fully visible
	    fade.setOnFinished(new EventHandler<ActionEvent>() {
			
			@Override
			public void handle(ActionEvent event) {
				fadeOut();
			}
		});
	}
	
	public void fadeOut() {
		FadeTransition fade = new FadeTransition(Duration.seconds(1), this);
		fade.setCycleCount(1);
	    fade.setFromValue(1);
	    fade.setToValue(0);
	    fade.play();
	}


}
