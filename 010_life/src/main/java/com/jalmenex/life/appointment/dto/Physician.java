/*
 * Serializable physician bean with an id, exId, name and institutionId, plus two flags of
 * different types. None of the setters validate their input.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class Physician implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String exId;
    private String name;
    /**
     * This is a Boolean wrapper, so it can be null, which is distinct from false. Unboxing a null
     * value throws NullPointerException.
     */
    private Boolean stripeAccountConnected;
    /**
     * Unlike the flag above, this is a primitive boolean, so it defaults to false and can never be
     * null. Its getter uses the is prefix.
     */
    private boolean integratedWithElVi;
    private String institutionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getStripeAccountConnected() {
        return stripeAccountConnected;
    }

    public void setStripeAccountConnected(Boolean stripeAccountConnected) {
        this.stripeAccountConnected = stripeAccountConnected;
    }

    public boolean isIntegratedWithElVi() {
        return integratedWithElVi;
    }

    public void setIntegratedWithElVi(boolean integratedWithElVi) {
        this.integratedWithElVi = integratedWithElVi;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }
}
