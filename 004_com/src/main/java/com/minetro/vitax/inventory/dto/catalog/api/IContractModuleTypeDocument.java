/*
 * Catalog entry for a document listed by IPatientContractModuleType, holding a format string, a
 * ContractDocumentType, a version date, a document reference and whether confirmation is
 * mandatory.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

import com.minetro.vitax.inventory.dto.enumeration.ContractDocumentType;

import java.util.Date;

public interface IContractModuleTypeDocument extends IAbstractCatalogEntry {

    public void setDocumentFormatType(String DocumentFormatType);

    public String getDocumentFormatType();

    public ContractDocumentType getContractDocumentType();

    public void setContractDocumentType(ContractDocumentType contractDocumentType);
    
    /**
     * A Date, separate from the string version and internal version inherited from
     * IAbstractCatalogEntry.
     */
    public Date getVersionDate();
    
    public void setVersionDate(Date versionDate);
    
    public String getDocumentRef();
    
    public void setDocumentRef(String documentRef);
    
    public boolean isConfirmationMandatory();
    
    public void setConfirmationMandatory(boolean confirmationMandatory);
    
}
