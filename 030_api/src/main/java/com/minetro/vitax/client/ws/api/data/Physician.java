package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * Class to represent a physician.
 */
public class Physician extends WsObject implements Serializable {

    private static final long serialVersionUID = 8266074154025100121L;

    /**
     * The exId and name are stored exactly as passed, including null, without cleaning.
     */
    private String exId;

    private String name;

    /**
     * @param exId
     *            the exId to set
     */
    public void setExId(final String exId) {
        this.exId = exId;
    }

    /**
     * @return the exId
     */
    public String getExId() {
        return exId;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

}
