package com.jalmenex.life.pki.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Remote state of the logged-in participant's credentials.
 */
public interface CredentialService {

    void disableCredential(@Nonnull String credentialId);

    void enableCredential(@Nonnull String credentialId);

    /** When the participant's credential of the type expires, or null. */
    @Nullable
    DateTime getExpirationDate(@Nonnull String claimType);
}
