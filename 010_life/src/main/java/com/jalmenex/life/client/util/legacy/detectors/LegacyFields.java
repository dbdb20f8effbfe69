package com.jalmenex.life.client.util.legacy.detectors;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;

/**
 * JSON helpers of the legacy detectors.
 */
final class LegacyFields {

    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JodaModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private LegacyFields() {
    }

    /**
     * True when the JSON object has a top-level field of this name.
     */
    static boolean hasField(String json, String name) {
        try {
            JsonNode node = MAPPER.readTree(json);
            return node != null && node.isObject() && node.has(name);
        } catch (IOException e) {
            throw new IllegalArgumentException("Payload is no JSON object", e);
        }
    }

    /**
     * Copies the properties both classes share; the legacy-only ones are dropped.
     */
    static <T> T copy(Object legacy, Class<T> type) {
        return MAPPER.convertValue(legacy, type);
    }
}
