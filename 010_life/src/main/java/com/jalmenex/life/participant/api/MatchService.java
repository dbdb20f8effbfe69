package com.jalmenex.life.participant.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote matches between directory entries and platform organizations.
 */
public interface MatchService {

    /** Whether the directory entry is already matched to an organization of the platform. */
    boolean existsMatch(@Nonnull String directoryId, @Nullable String directoryDiscriminator);
}
