/*
 * Catalog entry subtype with no fields of its own; all its data comes from CatalogEntry.
 */
package com.jalmenex.life.catalogs.dto;

public class SpecialisationGroup extends CatalogEntry {
    private static final long serialVersionUID = 1L;
}
