package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Static JSON conversions through a given factory. A factory without a mapping codec (for example
 * a plain {@code new JsonFactory()}) is used with a {@link JsonMapping}.
 */
public final class JsonMapper {

    private JsonMapper() {
    }

    public static String toJson(JsonFactory factory, Object value) throws IOException {
        return mapper(factory).writeValueAsString(value);
    }

    public static <T> T fromJson(JsonFactory factory, String json, Class<T> type) throws IOException {
        return mapper(factory).readValue(json, type);
    }

    public static Object fromJson(JsonFactory factory, String json, Type type) throws IOException {
        ObjectMapper mapper = mapper(factory);
        return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
    }

    /** The JSON tree of the text. */
    public static JsonNode rawFromJson(JsonFactory factory, String json) throws IOException {
        return mapper(factory).readTree(json);
    }

    private static ObjectMapper mapper(JsonFactory factory) {
        ObjectCodec codec = factory.getCodec();
        if (codec instanceof ObjectMapper) {
            return (ObjectMapper) codec;
        }
        return new JsonMapping(factory.copy());
    }
}
