/*
 * Adds a free-text description and a permanent flag to Medical.
 */
package com.jalmenex.life.mdm.core;

public class Treatment extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    /**
     * A Boolean, so null means never set, distinct from false; unboxing a null into boolean throws
     * NullPointerException.
     */
    private Boolean permanent;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getPermanent() {
        return permanent;
    }

    public void setPermanent(Boolean permanent) {
        this.permanent = permanent;
    }
}
