/*
 * Reports the state of one contract module: type identifier, module number, activation state,
 * begin and end dates, its products, the contract events attached to it, whether it is a base
 * module, and a version label. Values are only stored and returned; nothing here derives the state
 * from the dates or events.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.ProductDto;
import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The class represents the status of a contract module.
 */
public class ContractStatusDto implements IWrapperDto {

    private static final long serialVersionUID = -1496532319353632344L;

    private String identifierOfContractModuleType;

    private String contractModuleNumber;

    private ActivationState activationStateOfContractModule;

    /**
     * java.util.Date is mutable and the getter and setter pass the reference straight through, so
     * changing a returned Date changes this object's end date too.
     */
    private Date contractModuleEndDate;

    private Date contractModuleBeginDate;

    /**
     * No initializer, so getProducts returns null until setProducts is called, unlike
     * contractEvents.
     */
    private List<ProductDto> products;

    /**
     * Starts as an empty LinkedList; getContractEvents returns this same list, so callers can
     * append ContractEventDto entries in place.
     */
    private List<ContractEventDto> contractEvents = new LinkedList<>();

    private boolean baseModule = false;

    /**
     * Defaults to the literal UNKNOWN rather than null, so readers get a non-null version unless
     * setVersion is passed null.
     */
    private String version = "UNKNOWN";

    public ContractStatusDto() {
    }

    public String getIdentifierOfContractModuleType() {
        return this.identifierOfContractModuleType;
    }

    public void setIdentifierOfContractModuleType(String identifierOfContractModule) {
        this.identifierOfContractModuleType = identifierOfContractModule;
    }

    public String getContractModuleNumber() {
        return this.contractModuleNumber;
    }

    public void setContractModuleNumber(String contractModuleNumber) {
        this.contractModuleNumber = contractModuleNumber;
    }

    public ActivationState getActivationStateOfContractModule() {
        return this.activationStateOfContractModule;
    }

    public void setActivationStateOfContractModule(ActivationState activationState) {
        this.activationStateOfContractModule = activationState;
    }

    public Date getContractModuleEndDate() {
        return this.contractModuleEndDate;
    }

    public void setContractModuleEndDate(Date contractModuleEndDate) {
        this.contractModuleEndDate = contractModuleEndDate;
    }

    public List<ProductDto> getProducts() {
        return this.products;
    }

    public void setProducts(List<ProductDto> products) {
        this.products = products;
    }

    public List<ContractEventDto> getContractEvents() {
        return this.contractEvents;
    }

    public void setContractEvents(List<ContractEventDto> contractEvents) {
        this.contractEvents = contractEvents;
    }

    public Date getContractModuleBeginDate() {
        return this.contractModuleBeginDate;
    }

    public void setContractModuleBeginDate(Date contractModuleBeginDate) {
        this.contractModuleBeginDate = contractModuleBeginDate;
    }

    public boolean isBaseModule() {
        return this.baseModule;
    }

    public void setBaseModule(boolean baseModule) {
        this.baseModule = baseModule;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
