package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

/**
 * The object mapper of the platform's JSON: beans by their fields and properties, Joda dates as
 * ISO-8601 strings, null values left out. Unknown properties are an error; see
 * {@link TolerantJsonMapping} for the lenient form.
 */
public class JsonMapping extends ObjectMapper {

    private static final long serialVersionUID = 1L;

    public JsonMapping() {
        this(null);
    }

    public JsonMapping(JsonFactory factory) {
        super(factory);
        registerModule(new JodaModule());
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    }
}
