package com.jalmenex.life.jsonmapping;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreType;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.minetro.vitax.inventory.dto.CatalogDto;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IService;

import java.io.IOException;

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
        // the inventory DTOs that the platform carries hold their catalog entries by interface
        registerModule(new SimpleModule("InventoryDtos")
                .addAbstractTypeMapping(IClient.class, ClientDto.class)
                .addAbstractTypeMapping(IService.class, ServiceDto.class)
                .addAbstractTypeMapping(ICountry.class, CountryDto.class)
                .addAbstractTypeMapping(ICatalog.class, CatalogDto.class));
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        // a bean that keeps its own mapper in a field is written without it
        addMixIn(ObjectMapper.class, IgnoredType.class);
    }

    /** The JSON of the value, written as the given type (null: its own class). */
    public String writeObjectAsString(Object value, Class<?> type) throws IOException {
        return type != null ? writerFor(type).writeValueAsString(value) : writeValueAsString(value);
    }

    /** Writes the value to the generator as the given type (null: its own class). */
    public void writeObject(JsonGenerator generator, Object value, Class<?> type) throws IOException {
        if (type != null) {
            writerFor(type).writeValue(generator, value);
        } else {
            writeValue(generator, value);
        }
    }

    @JsonIgnoreType
    private abstract static class IgnoredType {
    }
}
