package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Secrets a participant keeps about other participants (e.g. the software key of a practice
 * group's parent), stored encrypted so that only their reader can open them.
 */
public interface ParticipantSecretService extends LifeService {
    String SERVICE_NAME = "LegacyParticipantSecretService";

    /** The secret of the given type about the participant, or null when there is none. */
    @Nullable
    byte[] findParticipantSecret(@Nonnull String type, @Nonnull String participantId);

    /** Stores a secret for the logged-in participant itself. */
    void storeParticipantSecret(@Nonnull String type, @Nonnull String participantId, @Nonnull byte[] secret);

    /** Stores a secret that only the given participant (as recipient) can read. */
    void storeParticipantSecretAsRecipient(@Nonnull String type, @Nonnull String participantId, @Nonnull byte[] secret);
}
