/*
 * Catalog entry for an action code type that adds one link, to a patient contract module type, on
 * top of the inherited catalog entry fields.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IActionCodeType;
import com.minetro.vitax.inventory.dto.catalog.api.IPatientContractModuleType;

public class ActionCodeTypeDto extends AbstractCatalogEntryDto implements IActionCodeType {

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until set; the getter returns whatever reference was last stored.
     */
    private IPatientContractModuleType patientContractModuleType;

    @Override
    public IPatientContractModuleType getPatientContractModuleType() {
        return patientContractModuleType;
    }

    @Override
    public void setPatientContractModuleType(IPatientContractModuleType patientContractModuleType) {
        this.patientContractModuleType = patientContractModuleType;
    }

}
