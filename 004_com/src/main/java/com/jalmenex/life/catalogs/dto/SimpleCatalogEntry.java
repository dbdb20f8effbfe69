/*
 * Concrete catalog entry with only the fields inherited from CatalogEntry.
 */
package com.jalmenex.life.catalogs.dto;

public class SimpleCatalogEntry extends CatalogEntry {
    private static final long serialVersionUID = 1L;
}
