/*
 * Pairs a coded contact type with its contact data as a plain string; Profile holds a collection
 * of these, and both fields stay null until set.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;

public class Telecom implements Serializable {
    private static final long serialVersionUID = 1L;

    private CodedEntry type;
    private String telecomData;

    public CodedEntry getType() {
        return type;
    }

    public void setType(CodedEntry type) {
        this.type = type;
    }

    public String getTelecomData() {
        return telecomData;
    }

    public void setTelecomData(String telecomData) {
        this.telecomData = telecomData;
    }
}
