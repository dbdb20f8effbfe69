/*
 * Serializable result holding a cgmId and a cgmNumber, the same two identifier fields that Hcp and
 * Patient carry.
 */
package com.jalmenex.life.security.dto;

import java.io.Serializable;

public class RegistrationResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmId;
    private String cgmNumber;

    public String getCgmId() {
        return cgmId;
    }

    public void setCgmId(String cgmId) {
        this.cgmId = cgmId;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }
}
