/*
 * Holds the collection of ContractTypeSuite entries on offer, as a serializable wrapper DTO.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

import java.util.Collection;

public class OfferedContractTypes implements IWrapperDto {

    private static final long serialVersionUID = 1L;

    /**
     * Null after the no-argument constructor. The other constructor and the setter keep the
     * caller's collection by reference, not a copy.
     */
    private Collection<ContractTypeSuite> contractTypeSuites;

    public OfferedContractTypes() {
        super();
    }

    public OfferedContractTypes(final Collection<ContractTypeSuite> contractTypeSuites) {
        super();
        this.contractTypeSuites = contractTypeSuites;
    }

    public Collection<ContractTypeSuite> getContractTypeSuites() {
        return contractTypeSuites;
    }

    public void setContractTypeSuites(final Collection<ContractTypeSuite> contractTypeSuites) {
        this.contractTypeSuites = contractTypeSuites;
    }

}
