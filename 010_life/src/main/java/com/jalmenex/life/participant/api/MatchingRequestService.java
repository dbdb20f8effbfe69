package com.jalmenex.life.participant.api;

/**
 * Remote MatchingRequestService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface MatchingRequestService {
}
