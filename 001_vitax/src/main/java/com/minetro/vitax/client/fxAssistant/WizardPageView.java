/*
 * Abstract wizard page drawn as an HBox. initControlls builds a title pane sized from
 * FxWizard.mainStage, with a grid holding the page content area and an error line, and binds the
 * title and error text to the WizardModel. The stage must therefore exist before initControlls
 * runs. Each page's resource bundle is looked up in a resources subpackage named after its
 * concrete class, while a common bundle is cached statically. Subclasses supply replaceString for
 * message text and buildActionEvent, which addActionEvent calls after storing the handler.
 */
package com.minetro.vitax.client.fxAssistant;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;

import java.util.ResourceBundle;

import javafx.beans.Observable;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WizardPageView  extends HBox implements IView{

    private static final Logger log = LoggerFactory.getLogger(WizardPageView.class);

    /**
     * Set during field initialization by getResources, which uses getClass and so resolves the
     * concrete subclass's bundle; it is null if the lookup fails.
     */
    public  ResourceBundle  msg = getResources();
    /**
     * Loaded once by getCommonResources and then shared by every view.
     */
    private static ResourceBundle commonRessource;
    public  WizardModel wizardModel;
    public  EventHandler<ActionEvent> actionEvent;
    public  SGridPane mainPane;
    public  BorderPane titlePaneFake;
    public  HBox titlePaneFakeBackground;
    public  Text titlePaneFakeTitle;
    public  Text errorMsg;

    private Pane errorMsgPane;

    private DoubleBinding mainStageWidth;

    private DoubleBinding mainStageHeight;

    public abstract String replaceString(String string);


    /**
     * Konstruktor
     * @param model
     */
    public WizardPageView(WizardModel model) {
        this.wizardModel = model;
        // Stores the simple class name of the concrete page under the node property "COMMAND".
        this.getProperties().put("COMMAND", this.getClass().getSimpleName());

    }

    public void initControlls() {

        titlePaneFake = new BorderPane();
        titlePaneFakeTitle = new Text();
        titlePaneFakeBackground = new HBox();
        mainPane = new SGridPane();
        errorMsg = new Text();
        errorMsgPane = new Pane();
        errorMsg.setFontSmoothingType(FontSmoothingType.LCD);
        errorMsg.setSmooth(true);

        // Tracks the stage width minus 248, so a 1024-wide stage gives 776, the same width as the
        // fallback below.
        mainStageWidth = new DoubleBinding() {
            {
                super.bind(FxWizard.mainStage.widthProperty());
            }

            @Override
            protected double computeValue() {
                return FxWizard.mainStage.widthProperty()
                        .get() - 248.0;
            }
        };

        // Mirrors the stage height unchanged.
        mainStageHeight = new DoubleBinding() {
            {
                super.bind(FxWizard.mainStage.heightProperty());
            }

            @Override
            protected double computeValue() {
                return FxWizard.mainStage.heightProperty().get();
            }
        };

        titlePaneFake.prefWidthProperty().bind(mainStageWidth);
        titlePaneFake.prefHeightProperty().bind(mainStageHeight);

        titlePaneFakeTitle.textProperty().bind(wizardModel.getPaneTitle());

        //title
        titlePaneFakeBackground.getChildren().add(titlePaneFakeTitle);
        titlePaneFake.setTop(titlePaneFakeBackground);
        titlePaneFakeBackground.setId("fakeTitlePane");

        
        titlePaneFakeTitle.getStyleClass().add("titlePaneFakeTitle");

        this.getChildren().add(titlePaneFake);


        // This is checked only once, at build time. If the stage width is still 0, the view keeps
        // the fixed 776 width and never rebinds later.
        if (mainStageWidth.get() > 0) {
            this.prefWidthProperty().bind(mainStageWidth);
        } else {
            // fixed width while the stage has no width yet
            this.prefWidthProperty().set(776);
            this.minWidthProperty().set(776);
        }


        errorMsg.textProperty().bind(wizardModel.getErrorMessage());
        errorMsg.setId("errorMessage");
        errorMsgPane.getChildren().add(errorMsg);
        // Error text wraps at this view's preferred width minus 80; with the fixed 776 width it
        // wraps at 696.
        DoubleBinding errorTextWidthBinding =
                getTextWidthBinding(80);
        if (errorTextWidthBinding != null) {
            errorMsg.wrappingWidthProperty().bind(errorTextWidthBinding);
        }

        // Must run last, because it places mainPane and errorMsgPane, which are created above, and
        // subtracts from the stage bindings.
        addTitlePaneContent();
    }

    /**
     * Each call returns a new binding that recomputes whenever this view's prefWidth changes.
     */
    private DoubleBinding getTextWidthBinding(int subtract) {
        return new DoubleBinding() {
            {
                super.bind(prefWidthProperty());
            }

            @Override
            protected double computeValue() {
                return prefWidthProperty()
                        .get() - subtract;
            }
        };
    }

    /**
     * Creates an label base on the message key.
     */
    public Label createLabel(String key) {

        Label lbl = new Label();

        // Throws MissingResourceException for an unknown key and fails on a null bundle.
        // getResources looks up the bundle again on every call.
        String text = getResources().getString(key);

        text = replaceString(text);

        lbl.setText(text);
        return lbl;
    }

    /**
     * Creates the content of the title pane
     */
    private void addTitlePaneContent() {


        SGridPane pane = new SGridPane();
        double[] rows = {95d, 5d};
        pane.init(null, rows);

        // The grid is 125 narrower than the stage-derived width and 40 shorter than the stage; a
        // 1024x768 stage gives 651x728.
        pane.prefWidthProperty().bind(mainStageWidth.subtract(125));

        pane.prefHeightProperty().bind(mainStageHeight.subtract(40));

        pane.add(mainPane, 0, 0);
        pane.add(errorMsgPane, 0, 1);
        // An empty Pane fills row 2, below the content and error rows.
        pane.add(new Pane(), 0, 2);

        // Adding to form
        titlePaneFake.setCenter(pane);

        // The content gets a 15 margin on top, bottom and left; the error line below is indented
        // 45 on the left.
        GridPane.setMargin(mainPane,
                new Insets(15,
                        0,
                        15,
                        15));

        GridPane.setMargin(errorMsgPane,
                new Insets(15,
                        0,
                        0,
                        45));

    }

    /**
     * Returns the title for key, plus an optional description read from key + ".DESCRIPTION",
     * stacked in a VBox. It returns null when the key is missing from this view's bundle, so
     * callers must handle null. With a 776 preferred width, the title wraps at 686 and the
     * description at 666.
     */
    public VBox createSectionTitle(String key) {


        DoubleBinding textBindingHeader =
                getTextWidthBinding(90);
        DoubleBinding textBindingDesc =
                getTextWidthBinding(110);


        if (getResources().containsKey(key)) {
            String title = getResources().getString(key);
            title = replaceString(title);
            Text txtTitle = new Text(title);
            txtTitle.setFontSmoothingType(FontSmoothingType.LCD);
            txtTitle.setSmooth(true);
            txtTitle.wrappingWidthProperty().bind(textBindingHeader);
            txtTitle.setId("sectionTitle");

            String titleDesc = "";

            if (getResources().containsKey(key + ".DESCRIPTION")) {
                titleDesc = getResources().getString(key + ".DESCRIPTION");
                titleDesc = replaceString(titleDesc);
            }

            Text txtTitleDesc = null;



            // The description is added only when its key exists and its text is still non-empty
            // after replaceString.
            if (titleDesc != null && !titleDesc.isEmpty()) {
                txtTitleDesc = new Text();
                txtTitleDesc.setFontSmoothingType(FontSmoothingType.LCD);
                txtTitleDesc.setSmooth(true);
                txtTitleDesc.setText(titleDesc);
                txtTitleDesc.wrappingWidthProperty().bind(textBindingDesc);
            }

            VBox labels = new VBox();
            labels.setSpacing(8);

            labels.getChildren().addAll(txtTitle);

            if (txtTitleDesc != null) {
                labels.getChildren().add(txtTitleDesc);
            }

            labels.setPadding(new Insets(7, 0, 0, 0));

            return labels;
        }
        return null;
    }

    public HBox createSectionNumber(String number) {

        HBox box = new HBox();

        Text txt = new Text(number);
        // Shares the "sectionTitle" id with section titles, so the number and the title are styled
        // alike.
        txt.setId("sectionTitle");
        txt.setFontSmoothingType(FontSmoothingType.LCD);
        txt.setSmooth(true);

        GridPane.setValignment(txt, VPos.TOP);

        box.getChildren().add(txt);
        box.setPadding(new Insets(7,
                0,
                0,
                0));

        return box;
    }


    /**
     * The handler is stored before buildActionEvent runs so that subclasses can read
     * this.actionEvent there.
     */
    public void addActionEvent(EventHandler<ActionEvent> actionEvent) {
        this.actionEvent = actionEvent;
        buildActionEvent();

    }

    public abstract void buildActionEvent();


    public Text getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(Text errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResourceBundle getResources() {
        // For a class StepOne in package p, this loads the bundle p/resources/StepOne. On any
        // failure it logs the error and returns null.
        try {


            String packageName = this.getClass().getPackage().getName();

            String onlyClassName = this.getClass().getSimpleName();

            String bundleStr = packageName + ".resources." + onlyClassName;

            String className = bundleStr.replaceAll("\\.", "/");
            return ResourceBundle.getBundle(className);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
	}



	/**
	 * Loads the bundle lazily. If getBundle throws, the field stays null and the next call tries
	 * again.
	 */
	public static ResourceBundle getCommonResources() {

		String commonRes = "com/minetro/vitax/client/fxAssistant/resources/common";
		if (commonRessource == null) {

			commonRessource = ResourceBundle.getBundle(commonRes);

		}

		return commonRessource;

	}

	/**
	 * A no-op hook that subclasses may override to set the initial focus.
	 */
	public void doRequestFocus() {
        // Without implementation
    }
}
