/*
 * Catalog entry subtype adding nothing beyond the fields of CatalogEntry.
 */
package com.jalmenex.life.catalogs.dto;

public class SecurityQuestion extends CatalogEntry {
    private static final long serialVersionUID = 1L;
}
