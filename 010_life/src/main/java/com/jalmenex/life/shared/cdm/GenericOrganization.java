/*
 * Organization subclass that adds its own id and a free-form type string. It inherits cgmUid,
 * name, address, identifications and telecoms unchanged.
 */
package com.jalmenex.life.shared.cdm;

public class GenericOrganization extends Organization {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
