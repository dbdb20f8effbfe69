/*
 * Drives the page where the superpin access data is printed. buildModel creates the model and
 * buildMVC hands it to the new view, so buildModel must run first. handle reacts to the view's
 * PRINT_SUPERPIN command by printing and marking the model completed, and beforeNext checks that
 * flag before the page is left. The restore controller reuses this flow by overriding the builders
 * and the view and model getters.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardPageController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import javafx.event.ActionEvent;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This controller controlls the Page for printing the SuperPin
 */

public class AmkInstitutionPrintSuperPinController extends InstitutionWizardPageController {

    private AmkInstitutionPrintSuperPinModel model;
    private AmkInstitutionPrintSuperPinView view;

    private static final String INSTITUTION_REGISTRATION_AMK_ACCESS_DATA = "InstitutionRegistrationAmkAccessData";

    public AmkInstitutionPrintSuperPinController(
            InstitutionRegistration registration) {
        super(registration);
    }

    @Override
    public void handle(String command, ActionEvent event) {
        // The command comes from the COMMAND property the view puts on its print button; it is
        // compared ignoring case, and a null command does nothing.
        if (command != null && command.equalsIgnoreCase("PRINT_SUPERPIN")) {
            model.getRegistration().printData(null, getReportName());
            // Completion is set only after printData returns, so an exception from printing leaves
            // the page incomplete.
            model.getIsCompleted().set(true);
        }
    }

    protected String getReportName() {
        return INSTITUTION_REGISTRATION_AMK_ACCESS_DATA;
    }

    @Override
    public boolean beforeNext() {
        // Read the debug option that allows continuing without the superpin
        // having been printed.
        boolean disableSuperPinPrinting = BooleanUtils.toBoolean(VxClient
                .getClientConfigOption("Debug", "DisableSuperPinPrinting"));
        // BooleanUtils.toBoolean gives false for a missing (null) option, so printing stays
        // mandatory unless the option holds a value such as "true" or "yes".
        if (disableSuperPinPrinting)
            model.getIsCompleted().set(true);

        if (!model.getIsCompleted().get()) {
            // The cast also holds when a subclass returns its own view, as long as that view
            // extends AmkInstitutionPrintSuperPinView.
            model.getErrorMessage().set(
                    ((AmkInstitutionPrintSuperPinView) getView())
                            .getResources().getString("PRINT_REG"));
            // Returns true together with an error message while nothing has been printed, and
            // false once the page is completed.
            return true;
        }

        return false;
    }

    @Override
    public void buildMVC() {
        view = new AmkInstitutionPrintSuperPinView(model);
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
        model = new AmkInstitutionPrintSuperPinModel();
    }
}
