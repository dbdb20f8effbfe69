package com.jalmenex.life.appointment.api;

/**
 * Remote RecallService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface RecallService {
}
