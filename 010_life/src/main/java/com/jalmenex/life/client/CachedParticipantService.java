package com.jalmenex.life.client;

import com.jalmenex.life.pki.api.ParticipantService;

import javax.annotation.Nonnull;

/**
 * A participant service that keeps the participants it has read.
 */
public interface CachedParticipantService extends ParticipantService {

    /** Drops the participant, so the next read goes to the server again. */
    void removeParticipantFromCache(@Nonnull String participantId);
}
