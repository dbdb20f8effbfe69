package com.jalmenex.life.security.api;

import com.jalmenex.life.security.dto.SsoTokenType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote issuing of authorization tokens for other platform backends.
 */
public interface TokenService {

    /**
     * @param validity validity in seconds, or -1 for the server's default
     * @return the token
     */
    @Nonnull
    String createAuthToken(long validity, @Nonnull SsoTokenType type, @Nullable String audience, @Nullable String subject);
}
