package com.jalmenex.life.contract.dto;

import java.io.Serializable;
import java.util.List;

public class CMTExternal implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String identifier;
    private String name;
    private boolean contractBaseModule;
    private List<String> products;
    private List<ContractModuleTypeDocument> contractModuleTypeDocuments;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isContractBaseModule() {
        return contractBaseModule;
    }

    public void setContractBaseModule(boolean contractBaseModule) {
        this.contractBaseModule = contractBaseModule;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public List<ContractModuleTypeDocument> getContractModuleTypeDocuments() {
        return contractModuleTypeDocuments;
    }

    public void setContractModuleTypeDocuments(List<ContractModuleTypeDocument> contractModuleTypeDocuments) {
        this.contractModuleTypeDocuments = contractModuleTypeDocuments;
    }
}
