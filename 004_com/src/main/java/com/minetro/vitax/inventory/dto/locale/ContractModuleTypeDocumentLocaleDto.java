/*
 * Extends CatalogLocaleDto with one document reference string, stored and returned as-is through
 * the interface accessors.
 */
package com.minetro.vitax.inventory.dto.locale;

import com.minetro.vitax.inventory.dto.catalog.api.locale.IContractModuleTypeDocumentLocale;

public class ContractModuleTypeDocumentLocaleDto extends CatalogLocaleDto implements IContractModuleTypeDocumentLocale {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setDocumentRef is called; no validation is applied to the value.
     */
    private String documentRef;

    @Override
    public void setDocumentRef(String documentRef) {
        this.documentRef = documentRef;
    }

    @Override
    public String getDocumentRef() {
        return documentRef;
    }

}
