package com.jalmenex.life.contract.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ContractTypeSuite implements Serializable {
    private static final long serialVersionUID = 1L;

    private CMTExternal baseContractModule;
    private Collection<CMTExternal> subContractModules = new ArrayList<>();

    public CMTExternal getBaseContractModule() {
        return baseContractModule;
    }

    public void setBaseContractModule(CMTExternal baseContractModule) {
        this.baseContractModule = baseContractModule;
    }

    public Collection<CMTExternal> getSubContractModules() {
        return subContractModules;
    }

    public void setSubContractModules(Collection<CMTExternal> subContractModules) {
        this.subContractModules = subContractModules;
    }
}
