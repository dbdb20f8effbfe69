package com.jalmenex.life.pki.api;

import com.jalmenex.life.pki.dto.Participant;

import javax.annotation.Nonnull;

/**
 * Remote directory of participants and their public keys.
 */
public interface ParticipantService {

    @Nonnull
    Participant getParticipant(@Nonnull String participantId);
}
