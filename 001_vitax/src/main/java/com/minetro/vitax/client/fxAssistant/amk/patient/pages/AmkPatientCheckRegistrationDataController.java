/*
 * Drives the page where the patient's registration data is checked. buildModel must run before
 * buildMVC, because the view is built from the model field and its constructor marks the model
 * completed. The print button is always absent here, since false is passed for printConsent. A
 * "PRINT_CONSENT" command prints the consent document and marks the page completed. beforeNext
 * checks the e-mail choice and completion, and when a check fails it sets an error message and
 * returns true.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.WizardPageView;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

import javafx.event.ActionEvent;

import org.apache.commons.lang3.StringUtils;

public class AmkPatientCheckRegistrationDataController extends PatientWizardPageController {
    private AmkPatientCheckRegistrationDataModel model;
    private AmkPatientCheckRegistrationDataView view;

    public AmkPatientCheckRegistrationDataController(PatientRegistration registration) {
        super(registration);
    }
    
    @Override
    public void buildMVC() {
        view = new AmkPatientCheckRegistrationDataView(model, false);
    };
    
    @Override
    public IView getView() {
        return view;
    }    

    @Override
    public IModel getModel() {
        return model;
    }

    @Override
    public void buildModel() {
        model = new AmkPatientCheckRegistrationDataModel();
        model.setCommonMsg(WizardPageView.getCommonResources());
    }
    
    @Override
    public void handle(String command, ActionEvent actionEvent) {
        if (command != null) {
            if ("PRINT_CONSENT".equalsIgnoreCase(command)) {
                // The template name comes from getDocumentTemplateName, which subclasses can
                // override to print a different document.
                model.getRegistration().printData(null, getDocumentTemplateName());
                
                // Clearing the error and setting isCompleted lets the completion check in
                // beforeNext pass afterwards.
                model.getErrorMessage().set("");
                model.getIsCompleted().set(true);
            }
        }
    }
    
    protected String getDocumentTemplateName() { return "PatientAmkDeclarationOfConsent"; };
    
    @Override
    public boolean beforeNext() {
        
        // The no-mail choice is copied to the registration before any check, so it is stored even
        // when a check below fails.
        model.getRegistration().setNoMail(model.isNoMailCheckBox());
        
        // Email (optional def)
        if (StringUtils.isNotEmpty(model.getEmail().get())) {
            // A non-empty address must be both valid and plausible; failing either shows the
            // e-mail property's own error key.
            if(model.getEmail().getIsValid().not().or(model.getEmail().getIsPlausible().not()).get()) {
                model.setErrorMessage(((AmkPatientCheckRegistrationDataView) getView()).getResources(), model.getEmail(), model.getEmail().getErrorMessageKey());
                return true;
            }
        } else {
            // nomail must be true
            if (!model.isNoMailCheckBox()) {
                // An empty address is accepted only with the no-mail box ticked; otherwise the
                // "NO_MAIL_DUE_AGE" message is shown.
                model.setErrorMessage(((AmkPatientCheckRegistrationDataView) getView()).getResources(), model.getEmail(), "NO_MAIL_DUE_AGE");
                return true;
            }
        }
        
        // This is reached only after the e-mail checks pass; a page not marked completed reports
        // "ERR_PRINT_REG".
        if (model.getIsCompleted().not().get()) {
            model.getErrorMessage().set(((AmkPatientCheckRegistrationDataView) getView()).getResources().getString("ERR_PRINT_REG"));
            return true;
        }
        
        return false;
    }
    
}
