/*
 * Builds the finish page of the institution wizard. The constructor creates an empty grid in
 * initControlls. init later adds section "1" to that grid without a number, using the
 * registration's customization, DSS project and primary HCP system, then places the grid at column
 * 0, row 0 of the main pane, so init must run after construction.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

public class AmkInstitutionFinishView extends AmkRegistrationWizardPageView {

    private final AmkInstitutionFinishModel model;
    private SGridPane innerPane;

    public AmkInstitutionFinishView(AmkInstitutionFinishModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();
        this.innerPane = new SGridPane();
    }

    public void init() {
        // Finish Page
        setObjects(model.getRegistration().getCustomization(),
                model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

        addSectionToPaneWithoutNo(innerPane, "1", 0);

        mainPane.add(innerPane, 0, 0);
    }

    @Override
    public void buildActionEvent() {
    }
}
