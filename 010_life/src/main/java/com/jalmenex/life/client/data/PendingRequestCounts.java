/*
 * Holds four counts as longs, which start at zero with the no-argument constructor or are all
 * given at once by the second one.
 */
package com.jalmenex.life.client.data;

import java.io.Serializable;

/**
 * Numbers of open requests of an institution.
 */
public class PendingRequestCounts implements Serializable {
    private static final long serialVersionUID = 1L;

    private long appointments;
    private long messages;
    private long prescriptions;
    private long questionnaires;

    public long getAppointments() {
        return appointments;
    }

    public void setAppointments(long appointments) {
        this.appointments = appointments;
    }

    public long getMessages() {
        return messages;
    }

    public void setMessages(long messages) {
        this.messages = messages;
    }

    public long getPrescriptions() {
        return prescriptions;
    }

    public void setPrescriptions(long prescriptions) {
        this.prescriptions = prescriptions;
    }

    public long getQuestionnaires() {
        return questionnaires;
    }

    public void setQuestionnaires(long questionnaires) {
        this.questionnaires = questionnaires;
    }

    /**
     * Leaves every count at zero.
     */
    public PendingRequestCounts() {
    }

    /**
     * Parameters come in the order appointments, prescriptions, messages, questionnaires, which
     * differs from the field order: new PendingRequestCounts(1, 2, 3, 4) sets prescriptions to 2
     * and messages to 3.
     */
    public PendingRequestCounts(long appointments, long prescriptions, long messages, long questionnaires) {
        this.appointments = appointments;
        this.prescriptions = prescriptions;
        this.messages = messages;
        this.questionnaires = questionnaires;
    }
}
