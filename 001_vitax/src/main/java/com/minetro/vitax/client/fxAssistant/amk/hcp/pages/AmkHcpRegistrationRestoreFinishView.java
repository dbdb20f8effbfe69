/*
 * View for the restore finish page. It passes the registration's project and primary HCP system to
 * the base view and shows one unnumbered section. buildActionEvent wires nothing, because the page
 * has no controls of its own.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

public class AmkHcpRegistrationRestoreFinishView
        extends AmkRegistrationWizardPageView {
    private final AmkHcpRegistrationRestoreFinishModel model;

    public AmkHcpRegistrationRestoreFinishView(AmkHcpRegistrationRestoreFinishModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    public void init() {
        setObjects(null, this.model.getRegistration().getDssProject(),
                this.model.getRegistration().getPrimaryHcpSystem());

        SGridPane innerPane = new SGridPane();
        addSectionToPaneWithoutNo(innerPane, "1", 0);

        mainPane.add(innerPane, 0, 0);
    }

    @Override
    public void buildActionEvent() {
    }
}
