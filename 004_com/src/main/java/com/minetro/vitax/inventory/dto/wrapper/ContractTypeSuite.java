/*
 * Pairs one base contract module type with a collection of sub module types, each a
 * CMTExternalDto. The no-argument constructor leaves both null; the two-argument one stores the
 * given references as they are, without checking isContractBaseModule on either side.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;

import java.util.Collection;

public class ContractTypeSuite implements IWrapperDto {

    private static final long serialVersionUID = 1L;

    private CMTExternalDto baseContractModule;

    private Collection<CMTExternalDto> subContractModules;

    public ContractTypeSuite() {
    }

    public ContractTypeSuite(CMTExternalDto baseContractModule, Collection<CMTExternalDto> subContractModules) {
        this.baseContractModule = baseContractModule;
        this.subContractModules = subContractModules;
    }

    public CMTExternalDto getBaseContractModule() {
        return this.baseContractModule;
    }

    public void setBaseContractModule(CMTExternalDto baseContractModuleType) {
        this.baseContractModule = baseContractModuleType;
    }

    public Collection<CMTExternalDto> getSubContractModules() {
        return this.subContractModules;
    }

    public void setSubContractModules(Collection<CMTExternalDto> subContractModulesTypes) {
        this.subContractModules = subContractModulesTypes;
    }

}
