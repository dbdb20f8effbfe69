/*
 * Serializable pair of a version label and the OID of the code system behind it, both stored as
 * given. Catalog keeps a collection of these.
 */
package com.jalmenex.life.catalogs.dto;

import java.io.Serializable;

public class CatalogVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String version;
    private String codeSystemOid;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCodeSystemOid() {
        return codeSystemOid;
    }

    public void setCodeSystemOid(String codeSystemOid) {
        this.codeSystemOid = codeSystemOid;
    }
}
