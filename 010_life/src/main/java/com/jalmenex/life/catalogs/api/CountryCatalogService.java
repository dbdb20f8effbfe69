package com.jalmenex.life.catalogs.api;

/**
 * Remote CountryCatalogService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface CountryCatalogService {
}
