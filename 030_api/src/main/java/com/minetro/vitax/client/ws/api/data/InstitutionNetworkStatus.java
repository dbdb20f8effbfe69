/*
 * Holds an institution's network status as a serializable pair of a status type and free info
 * text; neither setter checks its argument, so null is kept.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Model class for VITAX institution network status.
 */
public class InstitutionNetworkStatus implements Serializable {

    private static final long serialVersionUID = -5346387579957753389L;

    private InstitutionNetworkStatusType statusType;

    /**
     * Optional text beside the status; stays null unless set.
     */
    private String infoText;

    public void setStatusType(final InstitutionNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public InstitutionNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setInfoText(final String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

}
