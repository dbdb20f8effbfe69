/*
 * Institution type catalog entry adding no members of its own.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface IInstitutionType extends IAbstractCatalogEntry
{

}
