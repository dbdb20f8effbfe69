package com.jalmenex.life.mdm.core;

import java.io.Serializable;

/**
 * An identifier value within a named identifier system (for example "LANR", "BSNR", "IK").
 */
public class Identifier implements Serializable {
    private static final long serialVersionUID = 1L;

    private String systemName;
    private String value;

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
