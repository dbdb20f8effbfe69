/*
 * Wires the super-PIN page: buildModel creates the model, buildMVC passes it to a new view, and
 * the getters expose both. The constructor only forwards the registration, and buildModel must run
 * before buildMVC or the view gets a null model.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkPatientCardSubstituteSuperPinController extends PatientWizardPageController {

    private AmkPatientCardSubstituteSuperPinModel    model;

    private AmkPatientCardSubstituteSuperPinView   view;

    public AmkPatientCardSubstituteSuperPinController(PatientRegistration registration) {
        super(registration);
    }

    @Override
    public void buildMVC() {
        this.view = new AmkPatientCardSubstituteSuperPinView(model);
    }

    @Override
    public void buildModel() {
        this.model = new AmkPatientCardSubstituteSuperPinModel();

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
