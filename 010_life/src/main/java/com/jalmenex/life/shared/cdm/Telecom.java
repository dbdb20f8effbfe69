/*
 * Serializable pairing of a communication channel, typed by the catalog's CommunicationType, with
 * that channel's data as free text; nothing checks that the text fits the type, and both fields
 * may be null.
 */
package com.jalmenex.life.shared.cdm;

import com.jalmenex.life.catalogs.dto.CommunicationType;

import java.io.Serializable;

public class Telecom implements Serializable {
    private static final long serialVersionUID = 1L;

    private CommunicationType type;
    private String telecomData;

    public CommunicationType getType() {
        return type;
    }

    public void setType(CommunicationType type) {
        this.type = type;
    }

    public String getTelecomData() {
        return telecomData;
    }

    public void setTelecomData(String telecomData) {
        this.telecomData = telecomData;
    }
}
