package com.minetro.eservices.information.contract;

import java.io.Serializable;

/**
 * Helper bean that holds a information of pending EsRequests of different types grouped for a Physician
 * (e.g. all physician related appointment requests and prescription requests of all clients).
 *
 */
@Deprecated
public class PendingRequestCounts implements Serializable {
    /**
     * Changing this value stops previously serialized instances from deserializing into this
     * class.
     */
    private static final long serialVersionUID = -8217119960032936946L;

    /**
     * Every count starts at 0, so a type whose setter is never called reads as no pending
     * requests. There is no total field, and negative values are accepted as given.
     */
    private int appointments;
    private int prescriptions;
    private int messages;
    private int referrals;
    private int questionnaires;

    public int getAppointments() {
        return appointments;
    }

    public void setAppointments(int appointments) {
        this.appointments = appointments;
    }

    public int getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(int prescriptions) {
        this.prescriptions = prescriptions;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public void setReferrals(int referrals) {
        this.referrals = referrals;
    }

    public int getReferrals() {
        return referrals;
    }

    public int getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(int questionnaires) {
        this.questionnaires = questionnaires;
    }
}
