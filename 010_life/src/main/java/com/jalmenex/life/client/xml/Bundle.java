package com.jalmenex.life.client.xml;

import java.io.Serializable;
import java.util.List;

/**
 * A FHIR bundle of an electronic prescription. Each entry is the entry element read as nested
 * maps: child elements under their names, attributes (such as "value") as strings.
 */
public class Bundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private Timestamp timestamp;
    private List<Object> entries;

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public List<Object> getEntries() {
        return entries;
    }

    public void setEntries(List<Object> entries) {
        this.entries = entries;
    }

    /**
     * The time the bundle was made, as given in its value attribute.
     */
    public static class Timestamp implements Serializable {
        private static final long serialVersionUID = 1L;

        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
