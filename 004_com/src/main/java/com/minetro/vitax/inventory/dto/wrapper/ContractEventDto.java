/*
 * Wraps a single ContractEventType as an IWrapperDto; the no-argument constructor leaves the type
 * null until the setter runs, while the one-argument constructor sets it at once.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

public class ContractEventDto implements IWrapperDto {

    private static final long serialVersionUID = 3529850261286947950L;

    private ContractEventType contractEventType;

    public ContractEventDto() {
    }

    public ContractEventDto(ContractEventType contractEventType) {
        this.contractEventType = contractEventType;
    }

    public ContractEventType getContractEventType() {
        return this.contractEventType;
    }

    public void setContractEventType(ContractEventType contractEventType) {
        this.contractEventType = contractEventType;
    }

}
