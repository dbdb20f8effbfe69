/*
 * Builds the card-writing page: a reader image, a result label, a retry link and progress
 * controls, all driven by bindings to the model and its service rather than by direct updates. The
 * constructor creates the controls. init must run afterwards to bind progress, visibility, retry
 * state and tooltip, lay out the grid and react to colour keys. The retry button carries a command
 * string that the page controller matches to restart the card task.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import java.io.IOException;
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

public class AmkPatientCardSubstituteInitializeCardView extends AmkRegistrationWizardPageView {

    private final AmkPatientCardSubstituteInitializeCardModel model;

    private Button                                                btnRetry;

    private ImageView                                             imageView;

    private Label                                                 lblTitle;

    private Label                                                 lblResult;

    private ProgressBar                                           progressbar;

    private ProgressIndicator                                     progressIndicator;

    private Tooltip                                               lblResultToolTip;

    /**
     * Fit size in pixels for the reader image; with both at 100 the image is drawn in a 100 by 100
     * box.
     */
    private final double                                          imageHeight = 100;
    private final double                                          imageWidth  = 100;

    public AmkPatientCardSubstituteInitializeCardView(AmkPatientCardSubstituteInitializeCardModel aModel) {
        super(aModel);
        this.model = aModel;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();
        btnRetry = new Button();
        imageView = new ImageView();
        lblTitle = new Label(msg.getString("LBL.CARD_RESULT_TITLE"));
        lblResult = new Label(msg.getString("LBL.CARD_INSERT_CARD"));
        lblResultToolTip = new Tooltip();
        progressbar = new ProgressBar();
        progressIndicator = new ProgressIndicator();

        loadImage();

        btnRetry.setId("buttonAsLink");
        // The label text is bound, so later changes must go through the model's card-text
        // property; setting the text directly would throw while it is bound.
        lblResult.textProperty().bind((ObservableValue) model.getLblCardtext());
        lblResult.setWrapText(true);

    }

    private void loadImage() {
        // Loading is deferred to the FX thread; a missing resource leaves the image view empty
        // rather than failing.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                try (InputStream resourceAsStream = getClass().getResourceAsStream("/images/cardreaders/ORGA_6x.png")) {

                if (resourceAsStream != null) {
                    imageView.setImage(new Image(resourceAsStream));
                    imageView.setCache(true);
                    imageView.setFitHeight(imageHeight);
                    imageView.setFitWidth(imageWidth);
                    imageView.setSmooth(true);
                }
                } catch (IOException e) {
                    // The image has already been read; a failure while closing the stream is ignored.
                }
            }
        });
    }

    public void init() {
        setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(),
                model.getRegistration().getPrimaryHcpSystem());

        // set progressbar
        progressbar.progressProperty().bind((ObservableValue) model.getService().progressProperty());
        // Visible only while the service runs, so the bar hides after success, failure or
        // cancellation.
        progressbar.visibleProperty().bind((ObservableValue) model.getService().runningProperty());

        // set progress indicator
        progressIndicator.progressProperty().bind((ObservableValue) model.getService().progressProperty());
        progressIndicator.visibleProperty().bind((ObservableValue) model.getService().runningProperty());

        // disable retry button while the card task is running
        btnRetry.disableProperty().bind((ObservableValue) model.getDisableRetryBtn());
        btnRetry.setText(replaceString(msg.getString("BTN.RETRY")));

        int panelIndex = 0;
        int line = 0;

        SGridPane cardPane = new SGridPane();
        // The reader image goes in row 0, the result text in row 1 and the buttons and progress in row 2.
        cardPane.add(imageView, 0, 0);
        cardPane.add(lblResult, 0, 1);

        // Spacing of 15 between the retry button, the bar and the indicator.
        HBox progressBox = new HBox(15);
        progressBox.getChildren().addAll(new Node[] {btnRetry, progressbar, progressIndicator});

        cardPane.add(progressBox, 0, 2);

        GridPane.setValignment(imageView, VPos.BOTTOM);
        GridPane.setValignment(btnRetry, VPos.BOTTOM);

        SGridPane innerPane = new SGridPane();
        addSectionToPane(innerPane, "" + ++panelIndex, line);
        innerPane.add(cardPane, 1, ++line);

        addSectionToPane(innerPane, "" + ++panelIndex, ++line);

        addSectionToPane(innerPane, "" + ++panelIndex, ++line);
        mainPane.add(innerPane, 0, 0);

        // Maps the model's colour key to a style id on the result label: red, green and blue
        // select the error, success and running styles, while null or any other value leaves the
        // id unchanged.
        model.getChangeLblColor().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue != null) {
                    if (newValue.equalsIgnoreCase("red"))
                        lblResult.setId("cardErrorMessage");
                    else if (newValue.equalsIgnoreCase("green"))
                        lblResult.setId("cardSuccessFull");
                    else if (newValue.equalsIgnoreCase("blue"))
                        lblResult.setId("cardRunningMessage");
                }
            }
        });
        // The tooltip text follows the model, which the task clears on start and fills with the
        // exception message on failure.
        lblResultToolTip.textProperty().bind((ObservableValue) model.getTooltip());
        lblResult.setTooltip(lblResultToolTip);
    }

    @Override
    public void buildActionEvent() {
        btnRetry.setOnAction(actionEvent);
        // The command string stored in the button's properties must match the string that the
        // controller's handle method checks to restart the card task.
        btnRetry.getProperties().put("COMMAND", "RETRY_ENROLLPATIENT");
    }

    @Override
    public void doRequestFocus() {
        // Focus is requested later on the FX thread and placed on the result label.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                lblResult.requestFocus();
            }
        });

    }
}
