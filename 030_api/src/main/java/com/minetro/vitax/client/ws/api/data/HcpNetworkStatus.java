/*
 * Holds an HCP's network status as a serializable pair of a status type and free info text, filled
 * through setters.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Model class for VITAX HCP network status.
 */
public class HcpNetworkStatus implements Serializable {

    private static final long serialVersionUID = 1399369211321987257L;

    /**
     * Null until setStatusType is called, since no default is chosen.
     */
    private HcpNetworkStatusType statusType;

    private String infoText;

    public void setStatusType(final HcpNetworkStatusType statusType) {
        this.statusType = statusType;
    }

    public HcpNetworkStatusType getStatusType() {
        return statusType;
    }

    public void setInfoText(final String infoText) {
        this.infoText = infoText;
    }

    public String getInfoText() {
        return infoText;
    }

}
