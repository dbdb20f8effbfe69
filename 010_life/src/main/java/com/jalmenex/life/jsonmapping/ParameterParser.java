package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads a JSON array of positional parameters, the i-th element as the i-th expected type. This is
 * the body format of the platform calls (see BackendProxyFactory).
 */
public final class ParameterParser {

    private static final ObjectMapper DEFAULT_MAPPER = new TolerantJsonMapping();

    private ParameterParser() {
    }

    /** The generic type {@code raw<typeArguments...>}, e.g. {@code List<Appointment>}. */
    public static Type createGenericType(Class<?> raw, Type... typeArguments) {
        TypeFactory typeFactory = DEFAULT_MAPPER.getTypeFactory();
        JavaType[] arguments = new JavaType[typeArguments.length];
        for (int i = 0; i < typeArguments.length; i++) {
            arguments[i] = typeFactory.constructType(typeArguments[i]);
        }
        return typeFactory.constructParametricType(raw, arguments);
    }

    public static JavaType[] getParameterTypes(Type... types) {
        TypeFactory typeFactory = DEFAULT_MAPPER.getTypeFactory();
        JavaType[] result = new JavaType[types.length];
        for (int i = 0; i < types.length; i++) {
            result[i] = typeFactory.constructType(types[i]);
        }
        return result;
    }

    /**
     * Reads the parameters from a parser that stands on the opening bracket of the array. Missing
     * trailing elements are read as null; surplus elements are an error.
     */
    public static Object[] parseParameters(JsonParser parser, JavaType[] types) throws IOException {
        if (parser.currentToken() == null) {
            parser.nextToken();
        }
        if (parser.currentToken() != JsonToken.START_ARRAY) {
            throw new IOException("Parameters must be a JSON array");
        }
        ObjectMapper mapper = parser.getCodec() instanceof ObjectMapper ? (ObjectMapper) parser.getCodec() : DEFAULT_MAPPER;
        Object[] result = new Object[types.length];
        int i = 0;
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.currentToken() == null) {
                throw new IOException("Unexpected end of parameters");
            }
            if (i >= types.length) {
                throw new IOException("More parameters than expected (" + types.length + ")");
            }
            result[i] = parser.currentToken() == JsonToken.VALUE_NULL ? null : mapper.readValue(parser, types[i]);
            i++;
        }
        return result;
    }
}
