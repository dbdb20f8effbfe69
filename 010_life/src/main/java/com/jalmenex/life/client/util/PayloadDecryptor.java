package com.jalmenex.life.client.util;

import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.jsonmapping.TolerantJsonMapping;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * End-to-end encryption of the payload objects that the platform only stores (messages,
 * appointments, questionnaires): the payload is written as JSON and AES-encrypted under its own
 * key; the key is wrapped by a {@link KeyHandler} for the participants that may read it. A payload
 * with an "encryptionKey" property keeps its key there, so attachments can be encrypted under the
 * same key.
 * <p>
 * Payloads written in the older format do not read as the target class; they are read as the
 * legacy class and converted property by property.
 */
public class PayloadDecryptor {

    private static final String ENCRYPTION_KEY = "encryptionKey";

    private final JsonMapping mapping = new TolerantJsonMapping();
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

    /**
     * @return the decrypted payload, or null when the envelope has no payload
     * @throws BadStateException carrying the cause when the payload cannot be decrypted or read
     */
    @Nullable
    public <E extends AbstractEncrypted, L, T> T decryptPayload(@Nonnull E encrypted, @Nonnull Class<L> legacyClass, @Nonnull Class<T> targetClass,
                                                                @Nullable Object legacyDetector, @Nonnull KeyHandler<? super E> keyHandler) {
        if (encrypted.getPayload() == null) {
            return null;
        }
        try {
            byte[] key = keyHandler.decryptKey(encrypted);
            byte[] json = crypt.aesDecrypt(key, encrypted.getPayload());
            T result;
            try {
                result = new JsonMapping().readValue(json, targetClass);
            } catch (IOException notCurrentFormat) {
                L legacy = mapping.readValue(json, legacyClass);
                result = mapping.convertValue(legacy, targetClass);
            }
            setEncryptionKey(result, key);
            return result;
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            throw new BadStateException("Failed to decrypt payload", e);
        }
    }

    /**
     * Copies the plain properties the server searches by (see mapDcoToDto), encrypts the payload
     * into the envelope and wraps its key for the logged-in participant and, if given, the other
     * participant. The pseudonym names the sender.
     */
    public <E extends AbstractEncrypted> void encryptPayload(@Nullable Participant participant, @Nullable byte[] pseudonym, @Nonnull Object payload,
                                                             @Nonnull E encrypted, @Nullable Object legacyDetector, @Nonnull KeyHandler<? super E> keyHandler) {
        try {
            mapDcoToDto(payload, encrypted);
            byte[] key = getEncryptionKey(payload);
            if (key == null) {
                key = crypt.random(32);
                setEncryptionKey(payload, key);
            }
            byte[] json = mapping.writeValueAsBytes(payload);
            encrypted.setPayload(crypt.aesEncrypt(key, json));
            if (pseudonym != null) {
                encrypted.setPseudo(pseudonym);
            }
            keyHandler.encryptKey(encrypted, key, participant);
        } catch (GeneralSecurityException | IOException e) {
            throw new BadStateException("Failed to encrypt payload", e);
        }
    }

    /**
     * Copies the plain properties that the decrypted client object (DCO) and its encrypted transfer
     * object (DTO) share by name and type, so the server can see what it needs for searching.
     * Null values are not copied. A DCO with an encryption key property gets its key here if it
     * has none yet, so its attachments can be encrypted before the payload is.
     */
    public void mapDcoToDto(@Nonnull Object dco, @Nonnull Object dto) {
        try {
            if (keyProperty(dco) != null && getEncryptionKey(dco) == null) {
                setEncryptionKey(dco, crypt.random(32));
            }
            Map<String, PropertyDescriptor> source = new HashMap<>();
            for (PropertyDescriptor p : Introspector.getBeanInfo(dco.getClass(), Object.class).getPropertyDescriptors()) {
                source.put(p.getName(), p);
            }
            for (PropertyDescriptor target : Introspector.getBeanInfo(dto.getClass(), Object.class).getPropertyDescriptors()) {
                PropertyDescriptor from = source.get(target.getName());
                Method write = target.getWriteMethod();
                if (from == null || from.getReadMethod() == null || write == null || ENCRYPTION_KEY.equals(target.getName())
                        || !target.getPropertyType().isAssignableFrom(from.getPropertyType())) {
                    continue;
                }
                Object value = from.getReadMethod().invoke(dco);
                if (value != null) {
                    write.invoke(dto, value);
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException | IOException e) {
            throw new BadStateException("Failed to map " + dco.getClass().getSimpleName() + " to " + dto.getClass().getSimpleName(), e);
        }
    }

    private static byte[] getEncryptionKey(Object payload) throws IOException {
        PropertyDescriptor p = keyProperty(payload);
        try {
            return p != null && p.getReadMethod() != null ? (byte[]) p.getReadMethod().invoke(payload) : null;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static void setEncryptionKey(Object payload, byte[] key) throws IOException {
        PropertyDescriptor p = keyProperty(payload);
        try {
            if (p != null && p.getWriteMethod() != null) {
                p.getWriteMethod().invoke(payload, (Object) key);
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static PropertyDescriptor keyProperty(Object payload) throws IOException {
        try {
            for (PropertyDescriptor p : Introspector.getBeanInfo(payload.getClass(), Object.class).getPropertyDescriptors()) {
                if (ENCRYPTION_KEY.equals(p.getName()) && p.getPropertyType() == byte[].class) {
                    return p;
                }
            }
            return null;
        } catch (IntrospectionException e) {
            throw new IOException(e);
        }
    }
}
