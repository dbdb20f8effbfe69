/*
 * Holds a patient's network status as a serializable pair of a status type and free info text;
 * both fields start null and setters store values unchanged.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Model class for VITAX patient network status.
 */
public class PatientNetworkStatus implements Serializable {

    private static final long serialVersionUID = 8375352290049567275L;

    /**
     * Null until setStatusType runs, so readers must handle a missing status.
     */
    private PatientNetworkStatusType statusType;

    private String infoText;

    public void setStatusType(final PatientNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public PatientNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setInfoText(final String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

}
