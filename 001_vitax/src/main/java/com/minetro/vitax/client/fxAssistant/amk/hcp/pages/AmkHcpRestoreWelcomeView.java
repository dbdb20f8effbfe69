/*
 * View for the recovery welcome page: two radio choices, login and forget, each beside a wrapping
 * description label. initControlls gives each radio its model property and puts both in one toggle
 * group, so only one can be selected. init lays them out in a two-column grid under a numbered
 * section title.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.labeled.LabelRadio;
import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class AmkHcpRestoreWelcomeView extends AmkRegistrationWizardPageView {

    private final AmkHcpRestoreWelcomeModel model;

    /* Fields */

    private LabelRadio login;

    private LabelRadio forget;

    private Label lblLogin;

    private Label lblForget;

    public AmkHcpRestoreWelcomeView(AmkHcpRestoreWelcomeModel model) {
        super(model);
        this.model = model;
        initControlls();
    }

    @Override
    public void initControlls() {
        super.initControlls();

        lblLogin = createLabel("LBL.LOGIN");
        lblForget = createLabel("LBL.FORGET");

        // Each LabelRadio is given the model property it reflects, which lets a selection reach
        // the completion listeners in the model.
        login = new LabelRadio(msg, "LOGIN", model.getLogin());
        forget = new LabelRadio(msg, "FORGET", model.getForget());

        lblForget.setWrapText(true);
        lblLogin.setWrapText(true);

        // Grouping makes selecting one radio deselect the other.
        ToggleGroup toggleRegistration = new ToggleGroup();
        login.getControll().setToggleGroup(toggleRegistration);
        forget.getControll().setToggleGroup(toggleRegistration);

    }

    public void init() {
        /*
         * Customize
         */
        setObjects(model.getRegistration().getCustomization(), model.getRegistration().getDssProject(), model.getRegistration()
                .getPrimaryHcpSystem());

        VBox sectionTitle1 = createSectionTitle("TITLE1");
        HBox sectionNum1 = createSectionNumber("1.");

        SGridPane selectionGrid = new SGridPane();
        // Two columns sized 30 and 70, with the radios on the left and their labels on the right,
        // one row per option.
        double[] columns = new double[] { 30d, 70d };
        selectionGrid.init(columns, null);
        selectionGrid.add(login, 0, 0);
        selectionGrid.add(lblLogin, 1, 0);
        selectionGrid.add(forget, 0, 1);
        selectionGrid.add(lblForget, 1, 1);

        /*
         * build
         */
        mainPane.add(sectionNum1, 0, 0);
        // The section number and title share row 0 of mainPane; the choice grid goes to row 2 of
        // the second column, leaving row 1 empty.
        mainPane.add(sectionTitle1, 1, 0);
        mainPane.add(selectionGrid, 1, 2);
    }

    @Override
    public void buildActionEvent() {

    }

    /**
     * Focus goes to the login radio, deferred to the FX application thread through runLater.
     */
    @Override
    public void doRequestFocus() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                login.getControll().requestFocus();
            }
        });

    }

}
