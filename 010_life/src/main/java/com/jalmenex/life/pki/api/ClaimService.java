package com.jalmenex.life.pki.api;

import java.util.Collection;
import com.jalmenex.life.pki.dto.Claim;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote lookup of claims (the names under which credentials log in).
 */
public interface ClaimService {

    /** The claim in its normalized form with its credential, or null. */
    @Nullable
    Claim findNormalizedClaim(@Nonnull String claim, @Nonnull String claimType);

    /** The valid user name of a participant, or null. */
    @Nullable
    String findValidUsername(@Nonnull String participantId);

    /** The types of the claims of the participant that are still valid. */
    @Nonnull
    Collection<String> findValidClaimTypes(@Nonnull String participantId);
}
