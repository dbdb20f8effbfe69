/*
 * Catalog entry describing a document attached to a contract module type: its document kind,
 * format type string, version date, a reference to the document content and whether confirming it
 * is mandatory. Getters and setters just store and return these values.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IContractModuleTypeDocument;
import com.minetro.vitax.inventory.dto.enumeration.ContractDocumentType;

import java.util.Date;

public class ContractModuleTypeDocumentDto extends AbstractCatalogEntryDto implements IContractModuleTypeDocument {

    private static final long serialVersionUID = 1L;
    
    private ContractDocumentType contractDocumentType;
    
    private String documentFormatType;
    
    /**
     * The Date object is kept by reference, so later changes to the passed instance show up here.
     */
    private Date versionDate;
    
    /**
     * Stored as an opaque string; nothing here resolves or checks it.
     */
    private String documentRef;
    
    /**
     * Primitive boolean, so it reads false until setConfirmationMandatory(true) is called, and
     * unlike a Boolean it can never be null.
     */
    private boolean confirmationMandatory;

    @Override
    public ContractDocumentType getContractDocumentType() {
        return contractDocumentType;
    }

    @Override
    public String getDocumentFormatType() {
        return documentFormatType;
    }

    @Override
    public Date getVersionDate() {
        return versionDate;
    }

    @Override
    public void setContractDocumentType(ContractDocumentType contractDocumentType) {
        this.contractDocumentType = contractDocumentType;
    }

    @Override
    public void setDocumentFormatType(String documentFormatType) {
        this.documentFormatType = documentFormatType;
    }

    @Override
    public void setVersionDate(Date versionDate) {
        this.versionDate = versionDate;
    }

    @Override
    public String getDocumentRef() {
        return documentRef;
    }

    @Override
    public void setDocumentRef(String documentRef) {
        this.documentRef = documentRef;
    }

    @Override
    public boolean isConfirmationMandatory() {
        return confirmationMandatory;
    }

    @Override
    public void setConfirmationMandatory(boolean confirmationMandatory) {
        this.confirmationMandatory = confirmationMandatory;
    }
    
}
