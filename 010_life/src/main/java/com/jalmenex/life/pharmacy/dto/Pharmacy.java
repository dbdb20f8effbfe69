/*
 * A pharmacy is a GenericOrganization plus its owner's name, so it inherits every organization
 * field.
 */
package com.jalmenex.life.pharmacy.dto;

import com.jalmenex.life.shared.cdm.GenericOrganization;

public class Pharmacy extends GenericOrganization {
    private static final long serialVersionUID = 1L;

    private String ownerName;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
