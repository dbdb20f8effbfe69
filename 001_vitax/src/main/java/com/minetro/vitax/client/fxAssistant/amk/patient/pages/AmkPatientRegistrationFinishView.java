/*
 * Shows the finish page as one unnumbered section in the main pane; focus goes to that pane on the
 * FX thread.
 */
package com.minetro.vitax.client.fxAssistant.amk.patient.pages;

import com.jalmenex.cirrus.osgi.fxcontrols.panes.SGridPane;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardPageView;

import javafx.application.Platform;

public class AmkPatientRegistrationFinishView extends AmkRegistrationWizardPageView {
    private final AmkPatientRegistrationFinishModel model;
    
    public AmkPatientRegistrationFinishView(AmkPatientRegistrationFinishModel theModel) {
        super(theModel);
        this.model=theModel;
        initControlls();
    }
    
    
    public void init() {
        // The registration's project and primary system are passed on before the section is built.
        setObjects(null, model.getRegistration().getDssProject(), model.getRegistration().getPrimaryHcpSystem());
        SGridPane innerPane = new SGridPane();
        // Adds section "1" at index 0 without a section number, then places the inner pane at cell
        // 0,0.
        super.addSectionToPaneWithoutNo(innerPane, "1", 0);
        mainPane.add(innerPane, 0, 0);
    }
    
    @Override
    public void buildActionEvent() {
        // not used
    }
    
    @Override
    public void doRequestFocus() {
        // Focus is requested later on the FX application thread, after the pane has been laid out.
        Platform.runLater(new Runnable() {
            public void run() {
                mainPane.requestFocus();
            }
        });
        
    }
}
