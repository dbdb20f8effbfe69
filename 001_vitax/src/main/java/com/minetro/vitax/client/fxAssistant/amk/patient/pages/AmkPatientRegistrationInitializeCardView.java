/*
 * Builds the card enrollment wizard page: a card reader image, a result label, and a retry button
 * with progress controls, all driven by the model. The constructor runs initControlls to create
 * the controls and bind the result text. init then binds progress and retry state to the model's
 * service, lays out the page, and maps the model's colour value to a label style. It relies on the
 * controls that initControlls has already created. Retry clicks go to the inherited actionEvent
 * handler, tagged with a command name.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.card.CardReader;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import java.io.InputStream;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Card enrollment
 */
public class AmkPatientRegistrationInitializeCardView extends AmkRegistrationWizardPageView {
	// Model
	private final AmkPatientRegistrationInitializeCardModel model;

	/**
	 * Fit size in pixels applied to the reader image once it has loaded, so every reader picture
	 * is shown at 100 by 100.
	 */
	private final double imageHeight = 100;
	private final double imageWidth = 100;

	// ----------------------------------------
	// Control definitions
	// ----------------------------------------
	private Button btnRetry;
	private ImageView imageView;
	private Label lblTitle;
	private Label lblResult;
	private ProgressBar progressbar;
	private ProgressIndicator progressIndicator;
	private Tooltip lblResultToolTip;

	/**
	 * constructor
	 */
	public AmkPatientRegistrationInitializeCardView(AmkPatientRegistrationInitializeCardModel model) {
		super(model);

		this.model = model;

		initControlls();
	}

	public void initControlls() {
		super.initControlls();

		// Created before loadImage runs, because the deferred task sets the image on this field.
		imageView = new ImageView();

		lblTitle = new Label(msg.getString("LBL.CARD_RESULT_TITLE"));
		lblResult = new Label(msg.getString("LBL.CARD_INSERT_CARD"));
		lblResultToolTip = new Tooltip();
		progressbar = new ProgressBar();
		progressIndicator = new ProgressIndicator();
		loadImage();

		btnRetry = new Button();
		btnRetry.setId("buttonAsLink");

		// The result text follows the model's card text property, so updates from the model appear
		// without further work in the view.
		lblResult.textProperty().bind(model.getLblCardtext());
		lblResult.setWrapText(true);

		// With the scanner active, the page gets its own title and the retry button is hidden,
		// although init still binds the button's disabled state.
		if (this.model.isScannerActive()) {
			setPaneTitle();
			btnRetry.setVisible(false);
		}
	}

	/**
	 * Loads the image of the connected card reader, falling back to a default image.
	 */
	private void loadImage() {
		// Runs later on the JavaFX application thread. A missing reader, a reader id with no
		// matching image, or any exception during lookup all fall through to the default image.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;

				try {
					CardReader p = SmartCardInterface.getCardReader();
					if (p != null) {
						is = getClass().getResourceAsStream("/images/cardreaders/" + p.getId() + ".png");
					}
				} catch (Exception e) {
				}
				if (is == null)
					is = getClass().getResourceAsStream("/images/cardreaders/ORGA_6x.png");

				// If even the default resource is absent, the image view stays empty.
				if (is != null) {
					imageView.setImage(new Image(is));
					imageView.setCache(true);
					imageView.setFitHeight(imageHeight);
					imageView.setFitWidth(imageWidth);
					imageView.setSmooth(true);
					// The Image constructor has already read the stream, so closing it here leaves
					// the shown image intact; errors on close are ignored.
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	public void init() {
		setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

		// Both progress controls follow the service's progress and are visible only while the
		// service is running.
		progressbar.progressProperty().bind(model.getService().progressProperty());
		progressbar.visibleProperty().bind(model.getService().runningProperty());
		progressIndicator.progressProperty().bind(model.getService().progressProperty());
		progressIndicator.visibleProperty().bind(model.getService().runningProperty());
		// Whether retry is available depends on the model's flag, not on the service state.
		btnRetry.disableProperty().bind(model.getDisableRetryBtn());
		btnRetry.setText(replaceString(msg.getString("BTN.RETRY")));

		// The card block stacks the image in row 0, the result text in row 1, and the retry and
		// progress controls in row 2.
		SGridPane cardPane = new SGridPane();
		cardPane.add(imageView, 0, 0);
		cardPane.add(lblResult, 0, 1);

		HBox progressBox = new HBox(15);
		progressBox.getChildren().addAll(btnRetry, progressbar, progressIndicator);

		cardPane.add(progressBox, 0, 2);

		GridPane.setValignment(imageView, VPos.BOTTOM);
		GridPane.setValignment(btnRetry, VPos.BOTTOM);

		SGridPane innerPane = new SGridPane();
		// Section 1 uses the scan title variant when the scanner is active. The card block sits in
		// column 1, row 1, between sections 1 and 2.
		if (model.isScannerActive()) {
			addSectionToPane(innerPane, "SCAN_TITLE", "1", 0);
		} else {
			addSectionToPane(innerPane, "1", 0);
		}

		innerPane.add(cardPane, 1, 1);
		addSectionToPane(innerPane, "2", 2);

		addSectionToPane(innerPane, "3", 3);

		mainPane.add(innerPane, 0, 0);
		// Maps the model's colour value to a style id, ignoring case; for example "Red" gives
		// cardErrorMessage. A null or any other value leaves the current id unchanged, and the
		// change is applied on the JavaFX thread.
		model.getChangeLblColor().addListener(new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> arg0, String arg1, String newValue) {
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						if (newValue != null) {
							if (newValue.equalsIgnoreCase("red")) {
								lblResult.setId("cardErrorMessage");
							} else if (newValue.equalsIgnoreCase("green")) {
								lblResult.setId("cardSuccessFull");
							} else if (newValue.equalsIgnoreCase("blue")) {
								lblResult.setId("cardRunningMessage");
							}
						}
					}
				});
			}

		});

		lblResultToolTip.textProperty().bind(model.getTooltip());
		lblResult.setTooltip(lblResultToolTip);
	}

	@Override
	public void buildActionEvent() {

		btnRetry.setOnAction(actionEvent);

		// The COMMAND property tells the inherited action handler which step to run when the
		// button is clicked.
		btnRetry.getProperties().put("COMMAND", "RETRY_ENROLLPATIENT");

	}
}
