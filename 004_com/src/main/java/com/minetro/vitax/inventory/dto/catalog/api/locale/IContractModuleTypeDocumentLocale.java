/*
 * Localised document text that adds a per-locale document reference string.
 */
package com.minetro.vitax.inventory.dto.catalog.api.locale;

public interface IContractModuleTypeDocumentLocale extends ICatalogLocale {

    public void setDocumentRef(String documentRef);

    public String getDocumentRef();

}
