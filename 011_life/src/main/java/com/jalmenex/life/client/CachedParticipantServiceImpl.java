/*
 * Read-through cache in front of a remote ParticipantService. getParticipant answers from a
 * concurrent map and asks the remote service only on a miss. removeParticipantFromCache drops one
 * entry, so the next read fetches it again.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.pki.api.ParticipantService;
import com.jalmenex.life.pki.dto.Participant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Keeps the participants read through the remote participant service of a shell.
 */
public class CachedParticipantServiceImpl implements CachedParticipantService {

    private final ParticipantService remote;
    private final Map<String, Participant> cache = new ConcurrentHashMap<>();

    public CachedParticipantServiceImpl(@Nonnull ParticipantService remote) {
        this.remote = remote;
    }

    @Override
    public Participant getParticipant(String participantId) {
        Participant participant = cache.get(participantId);
        if (participant == null) {
            participant = remote.getParticipant(participantId);
            // Null answers are not stored, so an unknown id goes to the remote service on every
            // call.
            if (participant != null) {
                cache.put(participantId, participant);
            }
        }
        return participant;
    }

    @Override
    public void removeParticipantFromCache(@Nonnull String participantId) {
        cache.remove(participantId);
    }
}
