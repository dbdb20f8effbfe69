/*
 * Serializable pair of raw basepoint bytes and a domainParameters string, embedded in
 * ServiceInformation. The array is stored and returned by reference, so callers share it.
 */
package com.jalmenex.life.serviceinformation.dto;

import java.io.Serializable;

public class Basepoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private byte[] basepoint;
    private String domainParameters;

    public byte[] getBasepoint() {
        return basepoint;
    }

    public void setBasepoint(byte[] basepoint) {
        this.basepoint = basepoint;
    }

    public String getDomainParameters() {
        return domainParameters;
    }

    public void setDomainParameters(String domainParameters) {
        this.domainParameters = domainParameters;
    }
}
