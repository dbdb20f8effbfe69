/*
 * Wires the final card-substitute wizard page: buildModel creates the model, buildMVC passes it to
 * a new view, and the getters expose both to the wizard. buildModel has to run before buildMVC, or
 * the view is built with a null model.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

public class AmkPatientCardSubstituteFinishController extends PatientWizardPageController {

    private AmkPatientCardSubstituteFinishModel    model;

    private AmkPatientCardSubstituteFinishView   view;

    public AmkPatientCardSubstituteFinishController(PatientRegistration registration) {
        super(registration);

    }

    @Override
    public void buildMVC() {
        this.view = new AmkPatientCardSubstituteFinishView(model);
    }

    @Override
    public void buildModel() {
        this.model = new AmkPatientCardSubstituteFinishModel();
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
