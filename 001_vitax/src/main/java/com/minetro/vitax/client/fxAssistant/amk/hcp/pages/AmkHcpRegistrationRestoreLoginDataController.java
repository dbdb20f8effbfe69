/*
 * Controller for setting a new password during registration restore. It builds the model and view,
 * checks the password entries in beforeNext, and provides fixed names for the back command and for
 * view selection.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.IModel;
import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardPageController;
import com.minetro.vitax.client.registration.HcpRegistration;

public class AmkHcpRegistrationRestoreLoginDataController extends HcpWizardPageController {
    private AmkHcpRegistrationRestoreLoginDataModel model;
    private AmkHcpRegistrationRestoreLoginDataView view;

    public AmkHcpRegistrationRestoreLoginDataController(HcpRegistration aRegistration) {
        super(aRegistration);
    }

    @Override
    public void buildMVC() {
        this.view = new AmkHcpRegistrationRestoreLoginDataView(this.model);
    }

    @Override
    public boolean beforeNext() {
        // Only the first password's validity and its match with the repeat are checked; the login
        // name is not validated here. Example: a valid pwd1 with a different pwd2 reports
        // PWD1_PWD2_UNLIKE, attached to pwd1.
        String errorKey = "";
        CStringProperty property = null;
        if (this.model.getPwd1().getIsValid().not().get()) {
            errorKey = this.model.getPwd1().getErrorMessageKey();
            property = this.model.getPwd1();
        } else if (!this.model.getPwd1().compare()) {
            errorKey = "PWD1_PWD2_UNLIKE";
            property = this.model.getPwd1();
        }
        // An empty key means both checks passed. Otherwise the message is set, completion is
        // cleared, and the method returns true.
        if (!errorKey.isEmpty()) {
            this.model.setErrorMessage(this.view.getResources(), property, errorKey);
            this.model.isCompleted.set(false);
            return true;
        }
        return false;
    }

    @Override
    public IView getView() {
        return this.view;
    }

    @Override
    public IModel getModel() {
        return this.model;
    }

    @Override
    public String getBackOperationCommand() {
        // Fixed command name returned for the back operation of this page.
        return "SHOW_RESTORE";
    }

    @Override
    public String getSelectView() {
        // Fixed view name returned by getSelectView for this page.
        return "AmkHcpRegistrationRestoreSuperPinView";
    }

    @Override
    public void buildModel() {
        this.model = new AmkHcpRegistrationRestoreLoginDataModel();
    }
}
