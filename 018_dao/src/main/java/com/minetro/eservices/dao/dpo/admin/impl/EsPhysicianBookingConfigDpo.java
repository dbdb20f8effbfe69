/*
 * Carries an institution uid, an external id and a name as plain strings with direct accessors and
 * no validation.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.io.Serializable;

@Deprecated
public class EsPhysicianBookingConfigDpo extends AbstractEsEntityRelatedDpo implements Serializable {

    private static final long serialVersionUID = 2130749505430280308L;
    
    /**
     * All three fields start as empty strings and the no-argument constructor leaves them so; a
     * getter returns null only after its setter was called with null.
     */
    private String institutionUid = "";
    private String exId = "";
    private String name = "";
    
    public EsPhysicianBookingConfigDpo() {
    }

    public String getInstitutionUid() {
        return institutionUid;
    }

    public void setInstitutionUid(String institutionUid) {
        this.institutionUid = institutionUid;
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
    
}
