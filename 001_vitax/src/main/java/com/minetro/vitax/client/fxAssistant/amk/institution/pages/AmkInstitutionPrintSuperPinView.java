/*
 * Lays out the superpin print page: a VX number field, the superpin as four fields of up to six
 * characters joined by dash labels, and a link-styled print button. initControlls creates the
 * fields from the model's properties and binds their disabled state to the model's read-only flag.
 * It also moves focus to the next part as each part fills. init places the form in a grid between
 * sections "1" and "2". buildActionEvent tags the button with the PRINT_SUPERPIN command that the
 * controller handles.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkInstitutionPrintSuperPinView extends
        AmkRegistrationWizardPageView {

    private ResourceBundle commonMsg = getCommonResources();
    private AmkInstitutionPrintSuperPinModel model;
    /**
     * Package-private, like superpin1, so the restore view subclass can place this field in its
     * own layout.
     */
    LabelField cgmNo;
    LabelField superpin1;
    private LabelField superpin2;
    private LabelField superpin3;
    private LabelField superpin4;
    private Label sep1;
    private Label sep2;
    private Label sep3;
    private Button btnPrintSuperPin;

    public AmkInstitutionPrintSuperPinView(
            AmkInstitutionPrintSuperPinModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();
        // Each field's required flag is read once, when the field is built; the restore model sets
        // its flags in its constructor, so they are already in place when the view is created.
        cgmNo = new LabelField(msg, "VXNUMBER", model.getCgmNo(), model
                .getCgmNo().isRequired());
        superpin1 = new LabelField(msg, "SUPERPIN", model.getSuperPinModel()
                .getSuperPin1(), model.getSuperPinModel().getSuperPin1()
                .isRequired());
        superpin2 = new LabelField(msg, "SUPERPIN_EMPTY", model
                .getSuperPinModel().getSuperPin2(), model.getSuperPinModel()
                .getSuperPin2().isRequired());
        superpin3 = new LabelField(msg, "SUPERPIN_EMPTY", model
                .getSuperPinModel().getSuperPin3(), model.getSuperPinModel()
                .getSuperPin3().isRequired());
        superpin4 = new LabelField(msg, "SUPERPIN_EMPTY", model
                .getSuperPinModel().getSuperPin4(), model.getSuperPinModel()
                .getSuperPin4().isRequired());

        sep1 = new Label("-");
        sep2 = new Label("-");
        sep3 = new Label("-");

        btnPrintSuperPin = new Button(commonMsg.getString("BTN.PRINT"));

        // Disabled state follows the model's read-only flag: the fields are locked on the print
        // page (read-only true) and editable on the restore page (read-only false).
        cgmNo.getControll().disableProperty().bind(model.getReadOnly());
        superpin1.getControll().disableProperty().bind(model.getReadOnly());
        superpin2.getControll().disableProperty().bind(model.getReadOnly());
        superpin3.getControll().disableProperty().bind(model.getReadOnly());
        superpin4.getControll().disableProperty().bind(model.getReadOnly());

        // Each part is 77 wide and limited to six characters, which matches the six-character
        // length at which the listeners move focus.
        cgmNo.setControllWidth(353);
        superpin1.setControllWidth(77);
        superpin2.setControllWidth(77);
        superpin3.setControllWidth(77);
        superpin4.setControllWidth(77);

        ((Field) superpin1.getControll()).setMaxLength(6);
        ((Field) superpin2.getControll()).setMaxLength(6);
        ((Field) superpin3.getControll()).setMaxLength(6);
        ((Field) superpin4.getControll()).setMaxLength(6);

        btnPrintSuperPin.setId("buttonAsLink");

        superpin1.getControll().textProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> value,
                            String oldVal, String newVal) {
                        // When a part reaches six characters, focus moves to the next part, so the
                        // superpin can be typed without tabbing. The fourth part has no listener
                        // because it is the last.
                        if (newVal.length() == 6) {
                            superpin2.getControll().requestFocus();
                        }
                    }
                });

        superpin2.getControll().textProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> value,
                            String oldVal, String newVal) {
                        if (newVal.length() == 6) {
                            superpin3.getControll().requestFocus();
                        }
                    }
                });
        superpin3.getControll().textProperty()
                .addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> value,
                            String oldVal, String newVal) {
                        if (newVal.length() == 6) {
                            superpin4.getControll().requestFocus();
                        }
                    }
                });

        // The print button gets the initial focus; doRequestFocus does the same when the framework
        // asks for it again.
        btnPrintSuperPin.requestFocus();
    }

    public void init() {
        setObjects(model.getRegistration().getCustomization(),
                model.getRegistration().getDssProject(), model
                        .getRegistration().getPrimaryHcpSystem());

        // Labels are replaced only after setObjects has received the registration's customization,
        // DSS project and primary HCP system.
        replaceFieldLabel(cgmNo);
        replaceFieldLabel(superpin1);

        VBox form = new VBox();
        form.setId("formpadding");
        form.getChildren().addAll(cgmNo, buildSuperPIN(), btnPrintSuperPin);

        SGridPane innerPane = new SGridPane();
        // The form sits at column 1, row 1, between section "1" at row 0 and section "2" at row 2.
        addSectionToPane(innerPane, "1", 0);
        innerPane.add(form, 1, 1);
        addSectionToPane(innerPane, "2", 2);

        mainPane.add(innerPane, 0, 0);
    }

    HBox buildSuperPIN() {
        // When the parts are disabled (the read-only print page), each dash gets a 5-pixel top
        // margin; when the fields are editable, the dashes get no margin.
        if (superpin1.getControll().isDisabled()) {
            HBox.setMargin(sep1, new Insets(5, 0, 0, 0));
            HBox.setMargin(sep2, new Insets(5, 0, 0, 0));
            HBox.setMargin(sep3, new Insets(5, 0, 0, 0));
        }

        HBox hb = new HBox(5);
        hb.getChildren().addAll(superpin1, sep1, superpin2, sep2, superpin3,
                sep3, superpin4);

        return hb;
    }

    @Override
    public void buildActionEvent() {
        // The COMMAND entry carries the string that the controller's handle method matches;
        // actionEvent is the handler inherited from the base view.
        btnPrintSuperPin.getProperties().put("COMMAND", "PRINT_SUPERPIN");
        btnPrintSuperPin.setOnAction(actionEvent);
    }

    public LabelField getSuperpin1() {
        return superpin1;
    }

    public void setSuperpin1(LabelField superpin1) {
        this.superpin1 = superpin1;
    }

    @Override
    public void doRequestFocus() {
        btnPrintSuperPin.requestFocus();
    }
}
