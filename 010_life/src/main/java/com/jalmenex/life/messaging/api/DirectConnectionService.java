package com.jalmenex.life.messaging.api;

/**
 * Remote DirectConnectionService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface DirectConnectionService {
}
