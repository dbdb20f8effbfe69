/*
 * Catalog entry subtype with no fields beyond those of CatalogEntry.
 */
package com.jalmenex.life.catalogs.dto;

public class CommunicationType extends CatalogEntry {
    private static final long serialVersionUID = 1L;
}
