/*
 * Lays out the restore page from the print view's fields: only the VX number and the four superpin
 * parts appear, in section "1", with no print button and no section "2". buildActionEvent is left
 * empty, so the inherited print button is never given a command.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class AmkInstitutionRegistrationRestoreView extends
        AmkInstitutionPrintSuperPinView {

    /**
     * Kept as a separate field because the parent's model field is private and cannot be read
     * here.
     */
    private AmkInstitutionPrintSuperPinModel model;

    public AmkInstitutionRegistrationRestoreView(
            AmkInstitutionPrintSuperPinModel model) {
        super(model);
        this.model = model;
    }

    @Override
    public void init() {
        // set Objects for Replacing the GUI-Elements
        setObjects(model.getRegistration().getCustomization(),
                model.getRegistration().getDssProject(), model
                        .getRegistration().getPrimaryHcpSystem());

        replaceFieldLabel(cgmNo);
        replaceFieldLabel(superpin1);

        VBox form = new VBox();
        form.setId("formpadding");
        form.getChildren().addAll(cgmNo, buildSuperPIN());

        SGridPane innerPane = new SGridPane();
        addSectionToPane(innerPane, "1", 0);
        innerPane.add(form, 1, 1);

        mainPane.add(innerPane, 0, 0);
    }

    @Override
    public void buildActionEvent() {

    }

}
