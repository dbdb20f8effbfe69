package com.jalmenex.life.participant.api;

import com.jalmenex.life.client.data.participant.MatchingRequest;

import java.util.Collection;

/**
 * Remote MatchingRequestService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface MatchingRequestService {

    /** Accepts the open matching requests of the patients. */
    void acceptMatchingRequests(Collection<String> patientIds);

    /** Rejects the open matching requests of the patients. */
    void rejectMatchingRequests(Collection<String> patientIds);

    /** The number of matching requests of the logged-in institution still to be processed. */
    Integer countPendingMatchingRequests(boolean toProcess);

    /** The matching requests of the logged-in institution still to be processed. */
    Collection<MatchingRequest> findPendingMatchingRequests();
}
