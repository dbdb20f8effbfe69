/*
 * Client catalog entry adding no members beyond IAbstractCatalogEntry.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface IClient extends IAbstractCatalogEntry
{
	
}
