package com.jalmenex.life.participant.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote store of participant secrets. The server keeps only what the client encrypted: per
 * secret type, the participant it concerns and the participant who may read it.
 */
public interface ParticipantSecretService {

    /**
     * Stores the encrypted secret of the given type about a participant, readable by the
     * recipient (null: the logged-in participant).
     */
    void storeSecret(@Nonnull String type, @Nonnull String participantId, @Nullable String recipientId, @Nonnull byte[] encryptedSecret);

    /** The encrypted secret of the given type about a participant that the logged-in participant may read, or null. */
    @Nullable
    byte[] findSecret(@Nonnull String type, @Nonnull String participantId);
}
