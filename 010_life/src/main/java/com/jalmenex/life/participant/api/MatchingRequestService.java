package com.jalmenex.life.participant.api;

import java.util.Set;

/**
 * Remote MatchingRequestService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface MatchingRequestService {

    /** Accepts the open matching requests of the patients. */
    void acceptMatchingRequests(Set<String> patientIds);
}
