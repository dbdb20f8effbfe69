/*
 * Holds the state of a wizard page with two boolean choices, a new registration or the recovery of
 * an existing one, and derives the inherited completed flag from them. Two listeners are added
 * once in the constructor. They recompute the flag whenever either property changes, so the page
 * counts as completed while at least one choice is true.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.InstitutionWizardModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class AmkInstitutionWelcomeModel extends InstitutionWizardModel {

    private BooleanProperty newRegistration = new SimpleBooleanProperty();
    private BooleanProperty recoverRegistration = new SimpleBooleanProperty();

    public AmkInstitutionWelcomeModel() {
        super();


        // Forward Button enabled, if a box is active
        newRegistration.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Combines the new value with the other property's current value. For example, if
                // new turns false while recover is true, completed stays true.
                getIsCompleted().set(newValue || recoverRegistration.get());
            }
        });
        recoverRegistration.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                getIsCompleted().set(newValue || newRegistration.get());
            }
        });

    }


    /**
     * No extra checks run before showing or on next; whether the forward button is enabled rests
     * on the completed flag set above.
     */
    @Override
    public boolean beforeShow() throws Exception {
        return true;
    }

    @Override
    public boolean onNext() throws Exception {
        return true;
    }


    @Override
    public void buildFromObject() {

    }


    public BooleanProperty getNewRegistration() {
        return newRegistration;
    }

    public void setNewRegistration(BooleanProperty newRegistration) {
        this.newRegistration = newRegistration;
    }

    public BooleanProperty getRecoverRegistration() {
        return recoverRegistration;
    }

    public void setRecoverRegistration(BooleanProperty recoverRegistration) {
        this.recoverRegistration = recoverRegistration;
    }
}
