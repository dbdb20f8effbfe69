package com.jalmenex.life.client.util;

import com.jalmenex.life.pki.dto.Participant;

import java.security.GeneralSecurityException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wraps and unwraps the payload key of an encrypted object (see {@link PayloadDecryptor}) with the
 * keys of a login.
 */
public interface KeyHandler<E> {

    /** Stores the payload key in the envelope for the logged-in participant and, if given, for the other participant. */
    void encryptKey(@Nonnull E encrypted, @Nonnull byte[] payloadKey, @Nullable Participant otherParticipant) throws GeneralSecurityException;

    /** The payload key of the envelope, unwrapped with the keys of the login. */
    @Nonnull
    byte[] decryptKey(@Nonnull E encrypted) throws GeneralSecurityException;
}
