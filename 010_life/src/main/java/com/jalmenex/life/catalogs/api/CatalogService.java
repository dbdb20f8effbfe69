package com.jalmenex.life.catalogs.api;

import com.jalmenex.life.catalogs.dto.Catalog;
import com.jalmenex.life.catalogs.dto.CatalogEntry;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Remote code catalogs. An entry comes as its own class (e.g. Gender), so callers may narrow it.
 */
public interface CatalogService {

    /** The catalog with its versions. */
    @Nullable
    Catalog getCatalog(@Nonnull String catalogId);

    @Nullable
    <T extends CatalogEntry> T findByCode(@Nonnull String catalogId, @Nonnull String code);

    @Nonnull
    Collection<CatalogEntry> findByCodes(@Nonnull String catalogId, @Nonnull Collection<String> codes);

    /** The entry valid at the date (null: now). */
    @Nullable
    <T extends CatalogEntry> T findByCodeAndDate(@Nonnull String catalogId, @Nonnull String code, @Nullable DateTime date);

    /** The entry with texts in the locale ("de" or "de_DE"). */
    @Nullable
    <T extends CatalogEntry> T findByCodeAndLocale(@Nonnull String catalogId, @Nonnull String code, @Nullable String locale);

    @Nonnull
    Collection<CatalogEntry> getAllEntriesWithLocale(@Nonnull String catalogId, @Nullable String catalogVersion, @Nullable String locale, @Nullable DateTime date);
}
