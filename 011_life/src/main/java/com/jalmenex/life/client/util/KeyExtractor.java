package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.AbstractEncrypted;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the encrypted envelope of an object, whose payload key also encrypts the object's
 * attachments.
 */
public interface KeyExtractor {

    @Nullable
    AbstractEncrypted findEnvelope(@Nonnull String objectId, @Nonnull Shell shell);
}
