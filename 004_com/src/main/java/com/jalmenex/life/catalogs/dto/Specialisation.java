/*
 * Catalog entry subtype whose data lives entirely in the inherited CatalogEntry fields.
 */
package com.jalmenex.life.catalogs.dto;

public class Specialisation extends CatalogEntry {
    private static final long serialVersionUID = 1L;
}
