/*
 * Model for the recovery welcome page, holding the two choices login and forget. A listener on
 * each keeps the page's completed flag equal to login OR forget. The constructor also marks the
 * page as a welcome page.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp.pages;

import com.minetro.vitax.client.fxAssistant.amk.hcp.HcpWizardModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AmkHcpRestoreWelcomeModel extends HcpWizardModel {

    private BooleanProperty login = new SimpleBooleanProperty();

    private BooleanProperty forget = new SimpleBooleanProperty();

    public AmkHcpRestoreWelcomeModel() {

        // Uses the new value of the changed property and reads the other one directly. For
        // example, login turning false while forget is true leaves completed true.
        login.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                getIsCompleted().set(newValue || forget.get());
            }
        });

        forget.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                getIsCompleted().set(newValue || login.get());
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

    /**
     * Does no work; navigation for this page happens in the controller's beforeNext.
     */
    @Override
    public boolean onNext() throws Exception {
        return true;
    }

    /**
     * @return the login
     */
    public BooleanProperty getLogin() {
        return login;
    }

    /**
     * @param login the login to set
     */
    public void setLogin(BooleanProperty login) {
        this.login = login;
    }

    /**
     * @return the forget
     */
    public BooleanProperty getForget() {
        return forget;
    }

    /**
     * @param forget the forget to set
     */
    public void setForget(BooleanProperty forget) {
        this.forget = forget;
    }
}
