package com.jalmenex.life.participant.api;

/**
 * Remote PracticePatientService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PracticePatientService {
}
