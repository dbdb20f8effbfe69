/*
 * Builds a wizard page that asks for a CGM number and a super PIN split into four six-character
 * text fields separated by dash labels. initControlls creates the fields bound to the model's
 * properties, caps each PIN part at six characters and chains listeners so that filling one part
 * moves focus to the next. init then lays the controls out in a grid below two numbered sections
 * and schedules focus onto the CGM number field. Text handed to replaceString also gets the
 * patient's full name substituted.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.Field;
import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelField;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkPatientCardSubstituteSuperPinView extends AmkRegistrationWizardPageView {
    private final AmkPatientCardSubstituteSuperPinModel model;
    
    private LabelField cgmNo;
    private LabelField superpin1;
    private LabelField superpin2;
    private LabelField superpin3;
    private LabelField superpin4;
    
    private Label sep1;
    private Label sep2;
    private Label sep3;
    
    public AmkPatientCardSubstituteSuperPinView(AmkPatientCardSubstituteSuperPinModel model) {
        super(model);
        this.model = model;
        
        initControlls();
    }
    
    @Override
    public void initControlls() {
        super.initControlls();

        // Only the first PIN part uses the "SUPERPIN" label key; parts two to four use
        // "SUPERPIN_EMPTY", so the four fields read as one labelled input in the row built by
        // buildSuperPIN.
        cgmNo = new LabelField(msg, "CGMNO", model.getCgmNo(), model.getCgmNo().isRequired());
        superpin1 = new LabelField(msg, "SUPERPIN", model.getSuperPinModel().getSuperPin1(), model.getSuperPinModel().getSuperPin1().isRequired());
        superpin2 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin2(), model.getSuperPinModel().getSuperPin2().isRequired());
        superpin3 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin3(), model.getSuperPinModel().getSuperPin3().isRequired());
        superpin4 = new LabelField(msg, "SUPERPIN_EMPTY", model.getSuperPinModel().getSuperPin4(), model.getSuperPinModel().getSuperPin4().isRequired());

        sep1 = new Label("-");
        sep2 = new Label("-");
        sep3 = new Label("-");
        
        // The CGM field is sized on its own, while the four PIN parts share one width of 77 so
        // they line up evenly in their row.
        cgmNo.setControllWidth(353);
        superpin1.setControllWidth(77);
        superpin2.setControllWidth(77);
        superpin3.setControllWidth(77);
        superpin4.setControllWidth(77);
        
        ((Field)superpin1.getControll()).setMaxLength(6);
        ((Field)superpin2.getControll()).setMaxLength(6);
        ((Field)superpin3.getControll()).setMaxLength(6);
        ((Field)superpin4.getControll()).setMaxLength(6);
        
        // move focus to the next part once a part is complete
        superpin1.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // This fires only at exactly six characters. Typing "123456" into part one moves
                // focus to part two on the sixth keystroke, while deleting back to five leaves
                // focus where it is. A paste that leaves exactly six characters triggers the jump
                // too. The fourth part has no such listener, so focus stays there once the PIN is
                // complete.
                if(newValue.length()==6) { superpin2.getControll().requestFocus(); }
            }
        });
        
        superpin2.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if(newValue.length()==6) { superpin3.getControll().requestFocus(); }
            }
        });
        
        superpin3.getControll().textProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if(newValue.length()==6) { superpin4.getControll().requestFocus(); }
            }
        });
    }
    
    public void init() {
        // The customization argument is null here; only the DSS project and the primary HCP system
        // of the registration are passed on.
        setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
        
        // Only the CGM field and the first PIN part get their labels replaced; parts two to four
        // keep their "SUPERPIN_EMPTY" labels.
        replaceFieldLabel(cgmNo);
        replaceFieldLabel(superpin1);
        
        VBox form1 = new VBox();
        form1.setId("formpadding");
        form1.getChildren().addAll(cgmNo, buildSuperPIN());
        
        SGridPane innerPane = new SGridPane();
        // Section headers go into rows 0 and 1, and the form sits in column 1 of row 2 beneath
        // them.
        addSectionToPane(innerPane, "1", 0);
        addSectionToPane(innerPane, "2", 1);
        
        innerPane.add(form1, 1, 2);
        
        mainPane.add(innerPane, 0,0);
        
        // Focus is requested only after the controls have been placed in mainPane.
        doRequestFocus();
    }
    
    private HBox buildSuperPIN() {
        HBox hb = new HBox(5);
        hb.getChildren().addAll(superpin1, sep1, superpin2, sep2, superpin3, sep3, superpin4);
        return hb;
    }
    
    @Override
    public void buildActionEvent() {
        
    }
    
    @Override
    public void doRequestFocus() {
        // runLater defers the focus request to a later pass of the JavaFX application thread, so
        // it runs after the current work rather than while the page is still being assembled.
        Platform.runLater(new Runnable() {
            @Override public void run() {
                cgmNo.getControll().requestFocus();
            }
        });
    }
    
    @Override
    public String replaceString(String text) {
        // The base class replacements run first. Then "$PATIENT_FULLNAME$" is replaced with the
        // registered patient's full name; text without the token passes through unchanged.
        text = super.replaceString(text);
        text = text.replace("$PATIENT_FULLNAME$", model.getRegistration().getPatient().getFullName());
        return text;
    }

}
