/*
 * Serializable holder of an institution's configuration: its id plus free key-value properties,
 * passed to and from the institution administration calls.
 */
package com.jalmenex.life.participant.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InstitutionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Starts empty, not null, so properties can be added at once; setProperties may still store
     * null.
     */
    private Map<String, String> properties = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
