/*
 * Builds the page shown once a restore has finished. init takes the registration's customization,
 * DSS project and primary HCP system, then adds section "1" without a number to a new grid placed
 * at column 0, row 0 of the main pane. The page has no controls, so no action events are wired.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

public class AmkInstitutionRegistrationRestoreFinishView extends
        AmkRegistrationWizardPageView {

    private final AmkInstitutionRegistrationRestoreFinishModel model;

    public AmkInstitutionRegistrationRestoreFinishView(
            AmkInstitutionRegistrationRestoreFinishModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();
    }

    public void init() {
        setObjects(model.getRegistration().getCustomization(),
                model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());

        SGridPane innerPane = new SGridPane();

        addSectionToPaneWithoutNo(innerPane, "1", 0);

        mainPane.add(innerPane, 0, 0);
    }

    @Override
    public void buildActionEvent() {
    }
}
