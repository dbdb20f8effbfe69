/*
 * Model for the first welcome page, with two choices: new registration and recovery. Both
 * properties trigger one routine that recomputes the page's completed flag as their OR. The
 * constructor marks the page as a welcome page. beforeShow and onNext just return true.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AmkHcpWelcomeModel extends HcpWizardModel {

    /**
     * New registration
     */
    private BooleanProperty newRegistration = new SimpleBooleanProperty();

    /**
     * Recover registration
     */
    private BooleanProperty recoverRegistration = new SimpleBooleanProperty();

    /**
     * Reads both properties each time and ignores the listener arguments, so the result is the
     * same whichever one changed. For example, new false and recover true gives completed true.
     */
    private void calculateIsComplete() {
        getIsCompleted().set(newRegistration.get() || recoverRegistration.get());
    }

    public AmkHcpWelcomeModel() {
        newRegistration.addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {

                calculateIsComplete();
            }
        });

        recoverRegistration.addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean arg1, Boolean arg2) {

                calculateIsComplete();
            }
        });
        getIsWelcomePage().set(true);
    }

    @Override
    public void buildFromObject() {
    }

    @Override
    public boolean beforeShow() throws Exception {
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        return true;
    }

    /**
     * @return the newRegistration
     */
    public BooleanProperty getNewRegistration() {
        return newRegistration;
    }

    /**
     * @param newRegistration the newRegistration to set
     */
    public void setNewRegistration(BooleanProperty newRegistration) {
        this.newRegistration = newRegistration;
    }

    /**
     * @return the recoverRegistration
     */
    public BooleanProperty getRecoverRegistration() {
        return recoverRegistration;
    }

    /**
     * @param recoverRegistration the recoverRegistration to set
     */
    public void setRecoverRegistration(BooleanProperty recoverRegistration) {
        this.recoverRegistration = recoverRegistration;
    }

}
