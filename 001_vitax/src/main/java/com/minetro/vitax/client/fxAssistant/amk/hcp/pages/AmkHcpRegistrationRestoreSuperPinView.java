/*
 * View for the super-PIN restore page: a number field above a row of four PIN boxes, each capped
 * at six characters and separated by dashes. initControlls creates the fields from the model's
 * properties and wires auto-advance, so a full box moves focus to the next one. init is not called
 * from the constructor. It applies customization, replaces labels and places the form into the
 * main grid. Initial focus goes to the number field.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkHcpRegistrationRestoreSuperPinView extends AmkRegistrationWizardPageView {

    private final AmkHcpRegistrationRestoreSuperPinModel model;

    /*
     * Input Fields
     */

    private LabelField cgmNo;

    private LabelField superpin1;

    private LabelField superpin2;

    private LabelField superpin3;

    private LabelField superpin4;

    private Label sep1;

    private Label sep2;

    private Label sep3;

    public AmkHcpRegistrationRestoreSuperPinView(AmkHcpRegistrationRestoreSuperPinModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();

        // Each field gets its model property and is marked required from that property's own flag.
        // The first PIN box uses the SUPERPIN key, and the other three share SUPERPIN_EMPTY.
        cgmNo = new LabelField(msg, "CGMNO", model.getCgmNo(), model.getCgmNo().isRequired());
        superpin1 = new LabelField(msg, "SUPERPIN", model.getSuperPinModel().getSuperPin1(), model.getSuperPinModel().getSuperPin1()
                .isRequired());
        superpin2 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin2(),
                model.getSuperPinModel().getSuperPin2().isRequired());
        superpin3 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin3(),
                model.getSuperPinModel().getSuperPin3().isRequired());
        superpin4 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin4(),
                model.getSuperPinModel().getSuperPin4().isRequired());

        sep1 = new Label("-");
        sep2 = new Label("-");
        sep3 = new Label("-");

        // Four 77-wide boxes plus the six 5-unit gaps from buildSuperPIN take 338 before the dash
        // labels are counted, against 353 for the number field.
        cgmNo.setControllWidth(353d);
        superpin1.setControllWidth(77d);
        superpin2.setControllWidth(77d);
        superpin3.setControllWidth(77d);
        superpin4.setControllWidth(77d);

        ((Field) superpin1.getControll()).setMaxLength(6);
        ((Field) superpin2.getControll()).setMaxLength(6);
        ((Field) superpin3.getControll()).setMaxLength(6);
        ((Field) superpin4.getControll()).setMaxLength(6);

        // With the six-character cap set above, length 6 means the box is full. For example,
        // typing the sixth character into box 1 moves focus to box 2.
        superpin1.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue.length() == 6) {
                    superpin2.getControll().requestFocus();
                }
            }
        });

        superpin2.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue.length() == 6) {
                    superpin3.getControll().requestFocus();
                }
            }
        });

        // Box 4 has no listener, so focus stays there once it is full.
        superpin3.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue.length() == 6) {
                    superpin4.getControll().requestFocus();
                }
            }
        });
    }

    /**
     * Must run after initControlls, because it places the fields created there. The first argument
     * to setObjects is null here, and only the number field and the first PIN box get their labels
     * replaced.
     */
    public void init() {
        /*
         * Customize
         */
        setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

        /*
         * Set from the customization
         */
        replaceFieldLabel(cgmNo);
        replaceFieldLabel(superpin1);

        /*
         * build
         */
        VBox form1 = new VBox();
        form1.setId("formpadding");
        // The number field stacks above the PIN row inside a padded VBox. That VBox goes into cell
        // (1,1) of an inner grid, which sits at (0,0) of mainPane.
        form1.getChildren().addAll(cgmNo, buildSuperPIN());
        SGridPane innerPane = new SGridPane();
        addSectionToPane(innerPane, "1", 0);
        innerPane.add(form1, 1, 1);
        mainPane.add(innerPane, 0, 0);
    }

    /**
     * Creates a new HBox on each call; a JavaFX node has only one parent, so a second call moves
     * the fields into the newer box.
     */
    public HBox buildSuperPIN() {
        HBox hb = new HBox(5);
        hb.getChildren().addAll(superpin1, sep1, superpin2, sep2, superpin3, sep3, superpin4);
        return hb;
    }

    @Override
    public void buildActionEvent() {

    }

    /**
     * Deferred through Platform.runLater so the focus request runs later on the FX application
     * thread.
     */
    @Override
    public void doRequestFocus() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                cgmNo.getControll().requestFocus();
            }
        });

    }

}
