/*
 * Builds the welcome page of the institution wizard. It shows two radio controls over the model's
 * new and recover properties, each with a wrapped description label, under two numbered section
 * titles. The constructor creates the controls, and init later lays them out, so init depends on
 * them already existing.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelRadio;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.scene.control.Label;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkInstitutionWelcomeView extends AmkRegistrationWizardPageView {

    private final AmkInstitutionWelcomeModel model;
    private LabelRadio newRegistration;
    private LabelRadio recoverRegistration;

    private Label lblNewReg;
    private Label lblRecoverReg;

    public AmkInstitutionWelcomeView(AmkInstitutionWelcomeModel model) {
        super(model);
        this.model = model;
        initControlls();
    }


    public void initControlls() {
        super.initControlls();

        lblNewReg = createLabel("NEW_REGISTRATION");
        lblRecoverReg = createLabel("RECOVER_REGISTRATION");
        lblNewReg.setWrapText(true);
        lblRecoverReg.setWrapText(true);

        // The radios are built on the model's own property objects, the ones that carry the
        // listeners setting the completed flag.
        newRegistration = new LabelRadio(msg, "LBL.NEW_REGISTRATION", model.getNewRegistration());
        recoverRegistration = new LabelRadio(msg, "LBL.RECOVER_REGISTRATION", model.getRecoverRegistration());

        // bind radio buttons to each other, so that they are not active at the same time
        ToggleGroup toggleRegistration = new ToggleGroup();
        newRegistration.getControll().setToggleGroup(toggleRegistration);
        recoverRegistration.getControll().setToggleGroup(toggleRegistration);

    }





    /**
     * Must run after the constructor, since it places the controls created there. It first hands
     * the registration's customization, project and primary system to setObjects.
     */
    public void init() {
        setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
        replaceReadio(newRegistration);
        replaceReadio(recoverRegistration);

        VBox sectionTitle1 = createSectionTitle("TITLE1");
        HBox sectionNum1 = createSectionNumber("1.");

        VBox sectionTitle2 = createSectionTitle("TITLE2");
        HBox sectionNum2 = createSectionNumber("2.");

        SGridPane selectionGrid = new SGridPane();
        // Column widths 30 and 70 put each radio in the narrow left column and its label in the
        // wider right one. Row 0 holds the new choice and row 1 the recover choice.
        double[] columns = new double[]{30.,70.};
        selectionGrid.init(columns, null);
        selectionGrid.add(newRegistration, 0,0);
        selectionGrid.add(lblNewReg, 1,0);
        selectionGrid.add(recoverRegistration, 0,1);
        selectionGrid.add(lblRecoverReg, 1,1);

        // Section numbers go in column 0 and titles in column 1 of rows 0 and 1. The selection
        // grid sits in column 1, row 2, under the titles.
        mainPane.add(sectionNum1, 0, 0);
        mainPane.add(sectionTitle1, 1, 0);
        mainPane.add(sectionNum2, 0, 1);
        mainPane.add(sectionTitle2, 1, 1);

        mainPane.add(selectionGrid, 1, 2);

        newRegistration.requestFocus();
    }

    @Override
    public void buildActionEvent() {

    }
}
