/*
 * FillerEntry subtype with one String value. FillerHelper builds these for receiver names.
 */
package com.jalmenex.life.messaging.dto;

public class FillerString extends FillerEntry {
    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The no-arg constructor lets Jackson create the object before it calls setValue.
     */
    public FillerString() {
    }

    public FillerString(String value) {
        this.value = value;
    }
}
