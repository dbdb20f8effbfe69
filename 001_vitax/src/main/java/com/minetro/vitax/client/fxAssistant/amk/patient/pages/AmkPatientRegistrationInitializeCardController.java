/*
 * Connects the card-initialization page to its model and view. buildModel creates the model;
 * buildMVC creates the view, passes its resources to the model and sets the first label. The
 * constructor schedules creation of a write-only CardAccess on the FX thread and hands it to the
 * model. A RETRY_ENROLLPATIENT command clears the error message and starts the card action again.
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

public class AmkPatientRegistrationInitializeCardController extends PatientWizardPageController {
    private AmkPatientRegistrationInitializeCardModel model;
    private AmkPatientRegistrationInitializeCardView view;
    private CardAccess cardAccess;
    
    /**
     * Creates the controller and initializes the card access.
     *
     * @param registration the patient registration
     * 
     */
    public AmkPatientRegistrationInitializeCardController(final PatientRegistration registration) {
        super(registration);
        // initCard only posts a runnable; that runnable reads both model and view, so buildModel
        // and buildMVC must have run before the FX thread executes it.
        initCard();
    }
    
    private void initCard() {
        Platform.runLater(new Runnable() {
            public void run() {
                SmartCardInterface sci = SmartCardInterface.getInstance();
                Boolean scannerActive = SmartCardInterface.isScanner();
                // Built from the registration's project, institution, patient and current barcode,
                // plus the scanner flag read just above.
                cardAccess = new CardAccess(sci, CardAccess.Mode.WRITE_ONLY,
                        model.getRegistration().getDssProject(), model.getRegistration()
                                .getInstitution().getVxInstitutionUid(), model.getRegistration()
                                .getPatient(), false, true, "",
                                model.getRegistration()
                                .getRegistrationData().getBarcode(), scannerActive);
                // Sets the resources again from the view, alongside the CardAccess, so the model
                // has both when beforeShow checks for them.
                model.setRessource(((AmkPatientRegistrationInitializeCardView) getView()).getResources());
                model.setCardAccess(cardAccess);
            }
        });
    }
    

    @Override
    public void handle(String command, ActionEvent event) {
        // The null check and equalsIgnoreCase let any casing of the retry command through and
        // ignore a null command.
        if ((command!=null)&&(command.equalsIgnoreCase("RETRY_ENROLLPATIENT"))) {
            // Clears the previous error message before the card action is started again.
            model.getErrorMessage().set("");
            model.startCardTask();
        }
    }


    @Override
    public void buildMVC() {
        view = new AmkPatientRegistrationInitializeCardView(model);
        model.setRessource(view.getResources());
        // The first label always uses insert-card wording; beforeShow replaces it with scan
        // wording when a scanner is active.
        model.getLblCardtext().setValue(model.replaceText("LBL.CARD_INSERT_CARD"));
    }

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
        model = new AmkPatientRegistrationInitializeCardModel();
    }
}
