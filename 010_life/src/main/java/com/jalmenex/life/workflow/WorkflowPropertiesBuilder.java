/*
 * Fluent builder. Each add call turns the value into a string, stores it under the key's enum name
 * and returns the builder, so calls can be chained. All sensitive values of one builder share a
 * single context key, which is made on the first non-null sensitive value. build returns a copy of
 * the map with that key added, so later add calls do not change a map that has already been built.
 */
package com.jalmenex.life.workflow;

import com.jalmenex.life.client.util.EncodingTools;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.serviceinformation.dto.WorkflowPropertiesKeys;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collects the properties of a remote workflow request as strings: strings as they are, enum
 * constants by name, anything else as JSON; null values are left out. Sensitive properties are
 * AES-encrypted under a fresh key, which is put under CONTEXT_STATE, so it only reaches the
 * portal URL's fragment and never the server.
 */
public class WorkflowPropertiesBuilder {

    private static final JsonMapping MAPPER = new JsonMapping();

    private final Map<String, String> properties = new HashMap<>();
    /**
     * A 32-byte AES key from crypt.random. It stays null until a non-null sensitive value arrives,
     * so a builder with only plain properties yields no CONTEXT_STATE entry.
     */
    private byte[] contextKey;

    @Nonnull
    public WorkflowPropertiesBuilder addWorkflowProperty(@Nonnull WorkflowPropertiesKeys key, @Nullable Object value) {
        String text = asString(value);
        if (text != null) {
            // A repeated key replaces the earlier value, while a null value leaves any earlier
            // value in place.
            properties.put(key.name(), text);
        }
        return this;
    }

    @Nonnull
    public WorkflowPropertiesBuilder addSensitiveWorkflowProperty(@Nonnull WorkflowPropertiesKeys key, @Nullable Object value) {
        String text = asString(value);
        if (text != null) {
            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            if (contextKey == null) {
                contextKey = crypt.random(32);
            }
            try {
                // The text is encoded as UTF-8 before encryption, and the ciphertext is then
                // Base64-encoded, so the map holds only strings.
                byte[] encrypted = crypt.aesEncrypt(contextKey, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                properties.put(key.name(), EncodingTools.encodeBase64String(encrypted));
            } catch (GeneralSecurityException e) {
                throw new BadStateException("Failed to encrypt workflow property " + key, e);
            }
        }
        return this;
    }

    @Nonnull
    public Map<String, String> build() {
        Map<String, String> result = new HashMap<>(properties);
        if (contextKey != null) {
            // This is put last, so it overrides any CONTEXT_STATE value that was added through
            // addWorkflowProperty.
            result.put(WorkflowPropertiesKeys.CONTEXT_STATE.name(), EncodingTools.encodeBase64String(contextKey));
        }
        return result;
    }

    /**
     * Strings pass through unquoted, and an enum gives its name (SessionEvent.LOGIN gives
     * "LOGIN"). Boolean and Number give their toString (true gives "true", 42 gives "42"). Only
     * other objects are written as JSON, and a failure there becomes a BadStateException.
     */
    private static String asString(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (IOException e) {
            throw new BadStateException("Failed to serialize workflow property", e);
        }
    }
}
