package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.patient.PatientWizardPageController;
import com.minetro.vitax.client.registration.PatientRegistration;

/**
 * Last page of the patient registration. The model marks the registration as performed and may
 * send the onboarding mail on finish.
 */
public class AmkPatientRegistrationFinishController extends PatientWizardPageController {

    private AmkPatientRegistrationFinishModel model;

    private AmkPatientRegistrationFinishView view;

    public AmkPatientRegistrationFinishController(PatientRegistration registration) {
        super(registration);
    }

    @Override
    public void buildMVC() {
        // The view is built around the model field, so buildModel must run before buildMVC.
        this.view = new AmkPatientRegistrationFinishView(model);
    }

    @Override
    public void buildModel() {
        this.model = new AmkPatientRegistrationFinishModel();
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
