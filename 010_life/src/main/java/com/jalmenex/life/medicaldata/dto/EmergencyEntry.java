/*
 * Pairs one medical data object id with emergency key bytes. EmergencyDataService.createEntries
 * takes a collection of these, while deleteEntries removes entries again by mdoId alone.
 */
package com.jalmenex.life.medicaldata.dto;

import java.io.Serializable;

public class EmergencyEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mdoId;
    private byte[] emergencyKey;

    public String getMdoId() {
        return mdoId;
    }

    public void setMdoId(String mdoId) {
        this.mdoId = mdoId;
    }

    public byte[] getEmergencyKey() {
        return emergencyKey;
    }

    public void setEmergencyKey(byte[] emergencyKey) {
        this.emergencyKey = emergencyKey;
    }
}
