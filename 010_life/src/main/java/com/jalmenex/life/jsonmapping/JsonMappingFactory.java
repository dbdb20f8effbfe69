package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.core.JsonFactory;

/**
 * JSON factories whose parsers and generators carry the SDK's mapping as codec.
 */
public final class JsonMappingFactory {

    private static final JsonFactory STRICT = new JsonMapping().getFactory();
    private static final JsonFactory TOLERANT = new TolerantJsonMapping().getFactory();

    private JsonMappingFactory() {
    }

    /** Factory of {@link JsonMapping}. */
    public static JsonFactory factory() {
        return STRICT;
    }

    /** Factory of {@link TolerantJsonMapping}. */
    public static JsonFactory tolerantFactory() {
        return TOLERANT;
    }
}
