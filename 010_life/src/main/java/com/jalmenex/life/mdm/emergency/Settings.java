/*
 * Serializable holder that groups an emergency key with its list of Pin objects and the time the
 * settings last changed. Each getter and setter hands over the stored reference as is.
 */
package com.jalmenex.life.mdm.emergency;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Emergency access settings of a patient: the emergency key and the pins that unlock it.
 */
public class Settings implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Raw key bytes. The array is shared with callers, so changing it after setEmergencyKey also
     * changes the stored key.
     */
    private byte[] emergencyKey;
    private List<Pin> emergencyPins;
    private DateTime lastModificationDate;

    public byte[] getEmergencyKey() {
        return emergencyKey;
    }

    public void setEmergencyKey(byte[] emergencyKey) {
        this.emergencyKey = emergencyKey;
    }

    public List<Pin> getEmergencyPins() {
        return emergencyPins;
    }

    public void setEmergencyPins(List<Pin> emergencyPins) {
        this.emergencyPins = emergencyPins;
    }

    public DateTime getLastModificationDate() {
        return lastModificationDate;
    }

    public void setLastModificationDate(DateTime lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }
}
