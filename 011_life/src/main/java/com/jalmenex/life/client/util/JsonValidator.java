package com.jalmenex.life.client.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.exceptions.ValidationException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;

import java.io.IOException;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Checks the JSON of an MDO value before upload: it must be a JSON object, and, where the type is
 * mapped to a value class, it must read as that class (read as the client reads MDO values back:
 * properties the class does not know, such as the client records' objectType, are left out).
 */
public class JsonValidator {

    private final Shell shell;
    private final JsonMapping mapping = new TolerantJsonMapping();

    public JsonValidator(@Nonnull Shell shell) {
        this.shell = shell;
    }

    /** @throws ValidationException with the cause when the JSON does not fit the type */
    public void validate(@Nonnull String json, @Nonnull String type) {
        try {
            JsonNode node = mapping.readTree(json);
            if (node == null || !node.isObject()) {
                throw new ValidationException("The value of a " + type + " must be a JSON object");
            }
            Map<String, Class<?>> typeMapping = MdoTypeMapping.getDefaultTypeMapping();
            MdoTypeMappingResult mapped = MdoTypeMapping.determineDefaultClass(type, null, typeMapping);
            if (mapped != null && mapped.getTypeClass() != Object.class) {
                mapping.treeToValue(node, mapped.getTypeClass());
            }
        } catch (IOException e) {
            ValidationException validationException = new ValidationException("Invalid " + type + ": " + e.getMessage());
            validationException.initCause(e);
            throw validationException;
        }
    }
}
