/*
 * A stack pane that shows feedback overlays over its content. Error and warning panels are built
 * as WarningFadeIn nodes titled from the common resource bundle. The OK marker is an OKFadeIn.
 * Each overlay fades in and is then added as a new child on top of the earlier ones.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import com.jalmenex.cirrus.cirrus_common.BUNDLES;
import com.jalmenex.cirrus.cirrus_common.BundleReader;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

public class CStackPane extends StackPane{

	/**
	 * Looked up once per pane; holds the ERROR.TITLE and WARNING.TITLE keys used below.
	 */
	ResourceBundle commonMsg = BundleReader.init(BUNDLES.COMMON);
	
	public CStackPane() {
		getStyleClass().add("panel-background");
	}
	
	
	public void showError(String error) {
		// An empty subtitle stands for "no subtitle".
		showError(error, "");
	}
	
	public void showError(String error, String subTitle) {
		// WarningFadeIn takes a list, so a single message is wrapped in a one-element list.
		List<String> errors = new  ArrayList<>();
		errors.add(error);
		final WarningFadeIn errorFadeIn = new WarningFadeIn(commonMsg.getString("ERROR.TITLE"), errors, WarningFadeIn.TYPE.ERROR, subTitle);
		errorFadeIn.fadeIn();
		getChildren().add(errorFadeIn);
		errorFadeIn.setOnKeyReleased(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// Escape fades the panel out and moves it behind its siblings; it remains a child
				// of this pane.
				if (event.getCode() == KeyCode.ESCAPE) {
					errorFadeIn.fadeOut();
					errorFadeIn.toBack();
				}
			}
		});
	}

	public void showOK() {
		OKFadeIn okfadeIn = new OKFadeIn("OK");
		okfadeIn.fadeIn();
		getChildren().add(okfadeIn);
	}
	
	public void showOK(double x, double y) {
		OKFadeIn okfadeIn = new OKFadeIn("OK");
		okfadeIn.toFront();
		// Overrides the 700/400 default offset that OKFadeIn sets for itself.
		okfadeIn.adjustElement(x,y);
		okfadeIn.fadeIn();
		getChildren().add(okfadeIn);
	}

	public void showWarning(List<String> warnings) {
		showWarning(warnings, "");
	}
	
	
	public void showWarning(List<String> warnings ,String subTitle) {
		WarningFadeIn errorFadeIn = new WarningFadeIn(commonMsg.getString("WARNING.TITLE"), warnings, WarningFadeIn.TYPE.WARNING, subTitle);
		errorFadeIn.fadeIn();
		getChildren().add(errorFadeIn);
	}
}
