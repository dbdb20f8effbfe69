package com.jalmenex.life.contract.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String identifierOfContractModuleType;
    private boolean baseModule;
    private List<ContractEvent> contractEvents = new ArrayList<>();

    public String getIdentifierOfContractModuleType() {
        return identifierOfContractModuleType;
    }

    public void setIdentifierOfContractModuleType(String identifierOfContractModuleType) {
        this.identifierOfContractModuleType = identifierOfContractModuleType;
    }

    public boolean isBaseModule() {
        return baseModule;
    }

    public void setBaseModule(boolean baseModule) {
        this.baseModule = baseModule;
    }

    public List<ContractEvent> getContractEvents() {
        return contractEvents;
    }

    public void setContractEvents(List<ContractEvent> contractEvents) {
        this.contractEvents = contractEvents;
    }
}
