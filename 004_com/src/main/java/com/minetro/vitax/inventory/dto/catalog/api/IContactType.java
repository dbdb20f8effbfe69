/*
 * Contact type catalog entry with no members beyond IAbstractCatalogEntry.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface IContactType extends IAbstractCatalogEntry {
}
