package com.minetro.vitax.inventory.dto.catalog.api;

/**
 * Adds no fields; referenced by applicableForService in IPatientContractModuleType.
 */
public interface IService extends IAbstractCatalogEntry
{
	
}
