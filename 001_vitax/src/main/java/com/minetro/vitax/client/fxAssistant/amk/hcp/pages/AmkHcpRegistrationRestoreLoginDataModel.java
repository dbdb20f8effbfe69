/*
 * Restore variant of the login data model. It keeps the parent's fields, validators and completion
 * binding, but fills the login name from the super PIN data before the page shows. On next it sets
 * a new password for the VX number instead of registering.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import javafx.application.Platform;

public class AmkHcpRegistrationRestoreLoginDataModel extends AmkHcpLoginDataModel {
    public AmkHcpRegistrationRestoreLoginDataModel() {
    }

    @Override
    public boolean beforeShow() throws Exception {
        buildFromObject();
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        // The VX number comes from the super PIN data and the password from pwd1; pwd2 serves only
        // for the controller's match check.
        this.getRegistration().setNewPassword(this.getRegistration().getSuperpinData().getVxNumber(), this.getPwd1().get());
        return true;
    }

    @Override
    public void buildFromObject() {
        // Set inside runLater, so the login name reaches its property on the FX thread after
        // beforeShow has returned true.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                getLoginName().set(AmkHcpRegistrationRestoreLoginDataModel.this.getRegistration().getSuperpinData().getLoginName());
            }
        });
    }
}
