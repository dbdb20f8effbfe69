/*
 * Serializable pairing of a claim string and its type with the credential behind it;
 * ClaimService.findNormalizedClaim returns one of these.
 */
package com.jalmenex.life.pki.dto;

import java.io.Serializable;

public class Claim implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The claim text itself; its kind is given by claimType.
     */
    private String claim;
    private String claimType;
    private Credential credential;

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public Credential getCredential() {
        return credential;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }
}
