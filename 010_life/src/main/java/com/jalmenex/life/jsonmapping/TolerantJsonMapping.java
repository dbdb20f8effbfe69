package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;

/**
 * {@link JsonMapping} that skips unknown properties and unknown enum values (read as null), for
 * data written by newer or foreign peers.
 */
public class TolerantJsonMapping extends JsonMapping {

    private static final long serialVersionUID = 1L;

    public TolerantJsonMapping() {
        this(null);
    }

    public TolerantJsonMapping(JsonFactory factory) {
        super(factory);
        disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }
}
