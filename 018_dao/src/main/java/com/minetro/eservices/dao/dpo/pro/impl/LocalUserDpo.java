/*
 * Mutable holder for one locally managed user of a practice, with identifier, BSNR and name kept
 * as plain strings.
 */
package com.minetro.eservices.dao.dpo.pro.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

/**
 * User of the local user management of a practice (BSNR), found by its identifier.
 */
@Deprecated
public class LocalUserDpo extends AbstractEsEntityRelatedDpo {

    private static final long serialVersionUID = -4475830931622786520L;

    /**
     * All three fields are null until set, and the setters store any value, including null,
     * without checks.
     */
    private String identifier;
    private String bsnr;
    private String name;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getBsnr() {
        return bsnr;
    }

    public void setBsnr(String bsnr) {
        this.bsnr = bsnr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
