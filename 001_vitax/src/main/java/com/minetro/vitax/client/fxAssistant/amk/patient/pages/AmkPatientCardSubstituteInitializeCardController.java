/*
 * Drives the page that writes the card substitute. The constructor schedules, on the JavaFX
 * thread, the creation of a write-only CardAccess from the registration's project, institution,
 * patient and barcode, and hands it to the model. buildMVC creates the view and sets the initial
 * insert-card text. A retry command clears the error message and restarts the model's card task.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.ui.germany.CardAccess;

import javafx.application.Platform;
import javafx.event.ActionEvent;

public class AmkPatientCardSubstituteInitializeCardController extends PatientWizardPageController {

    private AmkPatientCardSubstituteInitializeCardModel model;

    private AmkPatientCardSubstituteInitializeCardView  view;

    private CardAccess                                       cardAccess;

    public AmkPatientCardSubstituteInitializeCardController(PatientRegistration registration) {
        super(registration);

        initCard();
    }

    private void initCard() {
        // The runnable reads both model and getView(), so it relies on both being set by the time
        // it runs on the FX thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                SmartCardInterface sci = SmartCardInterface.getInstance();

                 Boolean scannerActive = SmartCardInterface.isScanner();
                 cardAccess = new CardAccess(sci, CardAccess.Mode.WRITE_ONLY, model.getRegistration().getDssProject(),
                 model.getRegistration().getInstitution().getVxInstitutionUid(),
                 model.getRegistration().getPatient(), false,
                 true, "", model.getRegistration().getRegistrationData().getBarcode(), scannerActive);

                model.setRessource(((AmkPatientCardSubstituteInitializeCardView) getView()).getResources());
                model.setCardAccess(cardAccess);
            }
        });
    }

    /**
     * retry button.
     */
    @Override
    public void handle(String command, ActionEvent event) {
        // Only the retry button's command is handled; the comparison ignores case, and a null
        // command does nothing.
        if (command != null && command.equalsIgnoreCase("RETRY_ENROLLPATIENT")) {
            model.getErrorMessage().set("");
            model.startCardTask();
        }
    }

    @Override
    public void buildMVC() {
        this.view = new AmkPatientCardSubstituteInitializeCardView(model);

        // The resources are set here before replaceText resolves the label text; initCard later
        // sets them again from the same view.
        model.setRessource(((AmkPatientCardSubstituteInitializeCardView) getView()).getResources());
        model.getLblCardtext().setValue(model.replaceText("LBL.CARD_INSERT_CARD"));
    }

    @Override
    public void buildModel() {
        this.model = new AmkPatientCardSubstituteInitializeCardModel();
    }

    @Override
    public IView getView() {
        return view;
    }

    @Override
    public IModel getModel() {
        return model;
    }

}
