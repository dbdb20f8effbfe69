/*
 * Serves as the IPatientContractModuleTypeLocale implementation, relying entirely on the fields
 * and accessors inherited from CatalogLocaleDto.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IPatientContractModuleTypeLocale;

public class PatientContractModuleTypeLocaleDto extends CatalogLocaleDto implements IPatientContractModuleTypeLocale {

    private static final long serialVersionUID = 1L;

}
