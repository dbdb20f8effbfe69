package com.jalmenex.life.pharmacy.api;

/**
 * Remote PharmacyService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface PharmacyService {
}
