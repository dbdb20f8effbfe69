package com.jalmenex.life.messaging.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote creation of links that open a web app with a one-time token.
 */
public interface TemplateService {

    /** A URL under the server name that opens the app's module for the institution with a fresh token. */
    @Nonnull
    String createTokenUrl(@Nonnull String institutionId, @Nullable String patientId, @Nonnull String serverName, @Nonnull String module,
                          @Nonnull String appId, @Nullable String appPlatform, @Nullable String objectId, @Nullable String parameters);
}
