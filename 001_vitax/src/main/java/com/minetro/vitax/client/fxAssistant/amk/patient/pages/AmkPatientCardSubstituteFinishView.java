/*
 * Renders the finish page. init gives setObjects no customization, only the registration's project
 * and primary system, then places one unnumbered section in a grid inside the main pane.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

public class AmkPatientCardSubstituteFinishView extends AmkRegistrationWizardPageView {

    private final AmkPatientCardSubstituteFinishModel model;

    public AmkPatientCardSubstituteFinishView(AmkPatientCardSubstituteFinishModel aModel) {
        super(aModel);
        this.model = aModel;
        initControlls();
    }

    public void init() {
        setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

        int line = 0;
        int section = 0;
        SGridPane innerPane = new SGridPane();
        addSectionToPaneWithoutNo(innerPane, "" + ++section, line);
        mainPane.add(innerPane, 0, 0);
    }

    @Override
    public void buildActionEvent() {

    }

}
