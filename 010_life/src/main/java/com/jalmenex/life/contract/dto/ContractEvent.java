package com.jalmenex.life.contract.dto;

import java.io.Serializable;

public class ContractEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private ContractEventType contractEventType;

    public ContractEventType getContractEventType() {
        return contractEventType;
    }

    public void setContractEventType(ContractEventType contractEventType) {
        this.contractEventType = contractEventType;
    }
}
