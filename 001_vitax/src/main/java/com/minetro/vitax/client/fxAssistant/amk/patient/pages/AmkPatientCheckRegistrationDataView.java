/*
 * Builds the page that shows a patient's registration data for checking: name, gender, birthday,
 * street, zip and city, phone, e-mail and a no-mail checkbox, each bound to its model property.
 * Most fields are disabled while the model is read-only, leaving e-mail and the checkbox editable.
 * The printConsent flag, fixed in the constructor, decides whether a print button is created, laid
 * out in its own section and wired to send the "PRINT_CONSENT" command. initControlls, init and
 * buildActionEvent each test that flag, so btnPrint exists only when it is true.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelCheckBox;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkPatientCheckRegistrationDataView extends AmkRegistrationWizardPageView {
    private final AmkPatientCheckRegistrationDataModel model;
    private final boolean printConsent;
    
    private LabelField name;
    private LabelField dob;
    private LabelField gender;

    private LabelField zip;
    private LabelField city;
    
    private LabelField phone;
    private LabelField email;
    private LabelField street;
    
    private Button btnPrint;
    
    private LabelCheckBox noMailCheckBox;
   
    public AmkPatientCheckRegistrationDataView(AmkPatientCheckRegistrationDataModel model, boolean printConsent) {
        super(model);
        this.model = model;
        this.printConsent = printConsent;
        // Marking the model completed up front means the completion check in the controller's
        // beforeNext passes even when no print button is shown.
        this.model.getIsCompleted().set(true);
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();
        
        name = new LabelField(msg, "NAME", model.getName(), model.getName().isRequired());
        dob = new LabelField(msg, "DOB", model.getDob(), model.getDob().isRequired());
        // The gender field is built without the required flag that the other fields pass.
        gender = new LabelField(msg, "GENDER", model.getGender());
        LabelField address = new LabelField(msg, "ADDRESS", model.getAddress(), model.getAddress().isRequired());

        zip = new LabelField(msg, "ZIP", model.getZip(), model.getZip().isRequired());
        city = new LabelField(msg, "CITY", model.getCity(), model.getCity().isRequired());
        LabelField country = new LabelField(msg, "COUNTRY", model.getCountry(), model.getCountry().isRequired());
        phone = new LabelField(msg, "PHONE", model.getPhone(), model.getPhone().isRequired());
        email = new LabelField(msg, "EMAIL", model.getEmail(), model.getEmail().isRequired());
        street = new LabelField(msg, "STREET", model.getStreet(), model.getStreet().isRequired());
        noMailCheckBox = new LabelCheckBox(msg, "NOMAIL", model.noMailCheckBoxProperty());

        name.setControllWidth(537);
        dob.setControllWidth(261);
        gender.setControllWidth(261);
        address.setControllWidth(537);

        country.setControllWidth(537);
        phone.setControllWidth(537);
        email.setControllWidth(537);

        zip.setControllWidth(123);
        city.setControllWidth(399);
        street.setControllWidth(537);

        // Binding keeps these fields disabled for as long as the model's read-only property is
        // true; beforeShow in the model sets it to true.
        name.getControll().disableProperty().bind(model.getReadOnly());
        dob.getControll().disableProperty().bind(model.getReadOnly());
        gender.getControll().disableProperty().bind(model.getReadOnly());
        address.getControll().disableProperty().bind(model.getReadOnly());
        country.getControll().disableProperty().bind(model.getReadOnly());
        phone.getControll().disableProperty().bind(model.getReadOnly());
        street.getControll().disableProperty().bind(model.getReadOnly());
        zip.getControll().disableProperty().bind(model.getReadOnly());
        city.getControll().disableProperty().bind(model.getReadOnly());

        ((Field)email.getControll()).setMaxLength(50);
        
        // Without printConsent, btnPrint stays null, which is why doRequestFocus checks it for
        // null.
        if (isPrintConsent()) {
            btnPrint = new Button(getCommonResources().getString("BTN.PRINT"));
            btnPrint.setId("buttonAsLink");
        }
    }
    
    public void init() {
        setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

        // Gender and birthday share one row, and zip and city share another, each with a spacing
        // of 15.
        HBox genderDob = new HBox(15.0);
        genderDob.getChildren().addAll(gender, dob);
        HBox addressBox = new HBox(15.0);
        addressBox.getChildren().addAll(zip, city);

        VBox form = new VBox();
        form.setId("formpadding");
        form.getChildren().addAll(name, genderDob, street, addressBox, phone, email, noMailCheckBox);
        replaceFields(form.getChildren());

        VBox btnForm = new VBox();
        if (isPrintConsent()) {
            btnForm.setId("btnformpadding");
            btnForm.getChildren().addAll(btnPrint);
        }
        
        SGridPane innerPane = new SGridPane();
        // Section "1" goes at row 0 and the form in column 1 of row 1. With printConsent, section
        // "2" goes at row 2 and the print button in column 1 of row 3.
        addSectionToPane(innerPane, "1", 0);
        innerPane.add(form, 1, 1);
        if (isPrintConsent()) {
            addSectionToPane(innerPane, "2", 2);
            innerPane.add(btnForm, 1, 3);
        }
        
        mainPane.add(innerPane, 0,0);
    }

    @Override
    public void buildActionEvent() {
        if (isPrintConsent()) {
            // Clicks go to the shared actionEvent handler; the "COMMAND" value "PRINT_CONSENT" is
            // the command string the controller's handle method acts on.
            btnPrint.setOnAction(actionEvent);
            btnPrint.getProperties().put("COMMAND", "PRINT_CONSENT");
        }
    }
    
    @Override
    public void doRequestFocus() {
        // runLater defers the focus request to a later pass of the JavaFX application thread. With
        // no print button, this method gives nothing focus.
        Platform.runLater(new Runnable() {
            @Override public void run() {
                if (btnPrint != null) {
                    btnPrint.requestFocus();
                }
            }
        });
    }

    public boolean isPrintConsent() {
        return printConsent;
    }
    
    
    
    
}
