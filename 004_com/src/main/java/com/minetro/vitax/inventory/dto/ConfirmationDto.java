/*
 * Records that one contract module type document was confirmed and when, as a plain pair of a
 * document reference and a timestamp.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IConfirmation;
import com.minetro.vitax.inventory.dto.catalog.api.IContractModuleTypeDocument;

import java.util.Date;

public class ConfirmationDto extends Dto implements IConfirmation {

    private static final long serialVersionUID = -4102192627784808424L;
    
    private IContractModuleTypeDocument document;
    
    /**
     * java.util.Date is mutable and is stored and returned as the same reference, so a caller
     * changing it changes this record's time.
     */
    private Date confirmedAt;

    @Override
    public IContractModuleTypeDocument getDocument() {
        return document;
    }

    @Override
    public void setDocument(IContractModuleTypeDocument document) {
        this.document = document;
    }

    @Override
    public Date getConfirmedAt() {
        return confirmedAt;
    }

    @Override
    public void setConfirmedAt(Date confirmedAt) {
        this.confirmedAt = confirmedAt;
    }

}
