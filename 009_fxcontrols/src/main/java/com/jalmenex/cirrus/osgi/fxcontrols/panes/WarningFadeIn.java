/*
 * Builds a fixed-width overlay pane that shows a warning or an error: a toolbar with a title and
 * cancel button, a row with an icon and subtitle, and one row per message with separators between
 * rows. The constructor creates the controls, then lays them out, and the pane starts fully
 * transparent. Callers show it with fadeIn, which also brings it to the front. The cancel button
 * fades it out and sends it behind its siblings. translateDown slides it vertically.
 */
package com.jalmenex.cirrus.osgi.fxcontrols.panes;

import com.jalmenex.cirrus.cirrus_common.BUNDLES;
import com.jalmenex.cirrus.cirrus_common.BundleReader;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.Toolbar;
import com.jalmenex.cirrus.osgi.fxcontrols.image.IconLoader;

import java.util.List;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/**
 * Class used to create a pane which can display a warning or an error.
 */

public class WarningFadeIn extends BorderPane implements IView{

	public enum TYPE{
		ERROR,
		WARNING
	}

	ResourceBundle commonMsg=BundleReader.init(BUNDLES.COMMON);
	private String title;
	private List<String> errors;

	private VBox centerBox;
	private VBox errorBox;
	private FlowPane buttons;
	private Toolbar toolbar;

	boolean initialized=false;
	private String subTitle;
	private TYPE type;
	
	private EventHandler<ActionEvent> actionEvent;
	
	/**
	 * Creates a pane with the title, messages and type.
	 * @param title Title of the overlay
	 * @param errors Messages to display
	 * @param type Type of message (error or a warning) --- Will change color and icon of the overlay dependent on the type.
	 * @param subTitle subtitle to display
	 */
	public WarningFadeIn(String title,List<String> errors,TYPE type,String subTitle){
		this.title=title;	
		this.errors=errors;
		this.subTitle=subTitle;
		this.type=type;
		// initControlls must run first because init adds the toolbar, centerBox, errorBox and
		// buttons it creates; calling init before them would hit null fields.
		initControlls();
		init();
		
	}

	/**
	 * Creates all controls
	 */
	public void initControlls() {
		errorBox=new VBox(0);
		centerBox=new VBox(4);

		buttons = new FlowPane();

		toolbar = new Toolbar(title);
		initialized=true;
	}

	/**
	 * Method to setup the controls
	 */
	public void init() {				
		// WARNING selects the warning icon and any other type, here ERROR, selects the error icon.
		ImageView loadIcon = IconLoader.loadIcon(type==TYPE.WARNING?IconLoader.ICON_TYPE.warning:IconLoader.ICON_TYPE.error);
		toolbar.addItem(IconLoader.ICON_TYPE.cancel, new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				// play() returns at once, so toBack runs while the fade is still playing and the
				// pane drops behind its siblings at the start of the fade.
				fadeOut();
				toBack();
			}
		},"");

		toolbar.setAlignment(Pos.CENTER_RIGHT);
		toolbar.setToolbarStyleClass("toolbar_warningfadein");
		setTop(toolbar);
		setCenter(centerBox);
		setBottom(buttons);
		Text subTitleLbl=new Text(subTitle);
		// A wrap width of 450 keeps the subtitle inside the 500 pixel pane width set at the end of
		// init.
		subTitleLbl.setWrappingWidth(450);

		subTitleLbl.setStyle("-fx-font-size: 1.1em;  ");
		
		subTitleLbl.setFontSmoothingType(FontSmoothingType.LCD);
		HBox.setMargin(loadIcon, new Insets(4,4,4,15));
		HBox.setMargin(subTitleLbl,new Insets(4,4,4,0));
		subTitleLbl.setTextAlignment(TextAlignment.LEFT);
		HBox topErrorBox=new HBox(15);
		topErrorBox.getChildren().addAll(loadIcon, subTitleLbl);
		topErrorBox.setStyle("-fx-background-color:white;  -fx-border-color: derive(-fx-background,-20%); -fx-border-width: 1");
		topErrorBox.setAlignment(Pos.CENTER_LEFT);
		centerBox.getChildren().addAll(topErrorBox,errorBox);
		// Each message becomes a Text in its own HBox, and a separator follows every row except
		// the last, so three messages give three rows and two separators. An empty list adds no
		// rows.
		for(int i=0;i<errors.size();i++){
			Text lbl =new Text(errors.get(i));

			lbl.setFontSmoothingType(FontSmoothingType.LCD);

			lbl.setStyle("-fx-font-size: 1.1em;  ");

			HBox errorboxChild=new HBox();
			errorboxChild.getChildren().add(lbl);
			HBox.setMargin(lbl, new Insets(8,20,8,20));
			errorBox.getChildren().add(errorboxChild);
			if(i!=errors.size()-1){
				Separator sp=new Separator(Orientation.HORIZONTAL);
				HBox.setMargin(sp,new Insets(0,8,0,8));
				errorBox.getChildren().add(sp);
			}

		}

		errorBox.setStyle("-fx-background-color:white; -fx-border-color: derive(-fx-background,-20%); -fx-border-width: 1 1 1 1;");

		
		// The style class follows the same rule as the icon, which lets the stylesheet colour
		// warnings and errors differently.
		getStyleClass().add(type==TYPE.WARNING?"warningOverlay":"errorOverlay");
		buttons.getStyleClass().add("toolbar");

		setMargin(centerBox, new Insets(4,4,4,4));
		setMargin(errorBox, new Insets(0,4,4,4));
		buttons.setAlignment(Pos.CENTER_RIGHT);

		// Height is 100 plus 25 per message, with one message counted as 1. For example, 0
		// messages give 100, 1 gives 125 and 3 give 175. Preferred and maximum heights are equal,
		// so the pane does not grow past this size.
		setPrefHeight(100+(errors.size()==1?1:errors.size())*25);
		setMaxHeight(100+(errors.size()==1?1:errors.size())*25);

		setPrefWidth(500);
		setMaxWidth(500);

		// The pane starts invisible and only appears once fadeIn animates opacity up to 1.
		setOpacity(0);
	}

	/**
	 * Animate the fade in introduction for this warning.
	 */
	public void fadeIn(){
		// The fade lasts one second and runs once, from opacity 0 up to 1.
		FadeTransition fade=new FadeTransition(Duration.seconds(1),this);
		fade.setCycleCount(1);

		fade.setFromValue(0);
		fade.setToValue(1);
		fade.play();
		toFront();
	}

	/**
	 * Animate the fade out.
	 */
	public void fadeOut(){
		FadeTransition fade=new FadeTransition(Duration.seconds(1),this);
		fade.setCycleCount(1);
		// The fade starts from opacity 1 whatever the current value is, so calling this
		// mid-fade-in makes the pane jump to fully visible first.
		fade.setFromValue(1);
		fade.setToValue(0);
		fade.play();
	}

	/**
	 * Animate moving the pane down.
	 */
	public void translateDown(){
		TranslateTransition translateTransition =new TranslateTransition(Duration.seconds(1),this);
		translateTransition.setInterpolator(Interpolator.EASE_BOTH);
		// The slide starts by setting translateY to 500 whatever its current value is, then eases
		// to 750 over one second.
		translateTransition.setFromY(500);
		translateTransition.setToY(750);
		translateTransition.play();
	}
	
	/**
	 * Sets the action event handler.
	 * @param actionEvent handler to store
	 */
	public void addActionEvent(EventHandler<ActionEvent> actionEvent){
		this.actionEvent = actionEvent;
	}

}
