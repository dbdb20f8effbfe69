package com.jalmenex.life.account;

import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.dto.AuthToken;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers of the login flows.
 */
public final class AuthenticationUtils {

    /** Challenge version that lets the server answer with salt and iterations for SCRAM keys. */
    public static final int CHALLENGE_VERSION = 1;

    private AuthenticationUtils() {
    }

    /** Requests a login challenge for the claim; the server may answer null for an unknown claim. */
    @Nullable
    public static AuthToken requestChallenge(@Nullable String claim, @Nonnull String claimType, @Nonnull AuthenticationService authenticationService) {
        return authenticationService.requestChallengeExtended(claim, claimType, CHALLENGE_VERSION);
    }
}
