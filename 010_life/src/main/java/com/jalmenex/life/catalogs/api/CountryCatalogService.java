package com.jalmenex.life.catalogs.api;

import com.jalmenex.life.catalogs.dto.Country;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote CountryCatalogService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface CountryCatalogService {

    /** The countries with this GKV country code. */
    @Nonnull
    Collection<Country> findByGkvIdentifier(@Nonnull String gkvIdentifier);
}
