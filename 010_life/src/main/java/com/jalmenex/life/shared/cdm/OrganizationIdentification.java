/*
 * Serializable pair of a free-form type string and an identification number, held by Organization
 * in a collection. No check ties particular types to particular number formats.
 */
package com.jalmenex.life.shared.cdm;

import java.io.Serializable;

public class OrganizationIdentification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String identificationNumber;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }
}
