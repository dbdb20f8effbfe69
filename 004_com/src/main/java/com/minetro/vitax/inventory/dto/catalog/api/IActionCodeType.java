/*
 * Action code catalog entry that links back to one IPatientContractModuleType through its getter
 * and setter.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

public interface IActionCodeType extends IAbstractCatalogEntry {
	public IPatientContractModuleType getPatientContractModuleType();
	public void setPatientContractModuleType(final IPatientContractModuleType patientContractModuleType);
}
