/*
 * Restore variant of the login-data page: the username field is locked as soon as the view is
 * built, and initial focus goes to the password field.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import javafx.application.Platform;

public class AmkHcpRegistrationRestoreLoginDataView extends AmkHcpLoginDataView {

    public AmkHcpRegistrationRestoreLoginDataView(AmkHcpRegistrationRestoreLoginDataModel model) {
        super(model);
        disableUserName();
    }

    /**
     * Disables only the inner control of the username field, so its current value stays on screen
     * but cannot be edited.
     */
    public void disableUserName() {
        getUsername().getControll().setDisable(true);
    }

    @Override
    public void doRequestFocus() {
        // Deferred with Platform.runLater so the focus request runs later on the FX application
        // thread.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                getPwd().getControll().requestFocus();
            }
        });
    }

}
