/*
 * Carries the data needed to enroll an institution: its identifiers, the acting primary system,
 * region, acting Sam client, service and the contract modules to enroll. The accessors marked
 * @Override meet the shared contract of Dto and EnrollDto, so code that handles any EnrollDto can
 * read the registration number, region, service and modules without knowing this concrete type.
 * All state is plain mutable fields, set by the constructors or setters, and nothing here
 * validates or copies its input. RegisterInstitutionDto extends this class and reuses its full
 * constructor.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.Dto;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IService;

import java.util.ArrayList;
import java.util.Collection;

public class EnrollInstitutionDto extends Dto implements EnrollDto {

    private static final long serialVersionUID = 1L;

    private String vxInstitutionUid;
    /**
     * Reference to an Institution registered with the VitaX Platform
     */
    private String regInstVxNumber;
    private String actingPrimarySystem;
    /**
     * Region
     */
    private ICountry region;
    /**
     * Sam client
     */
    private IClient actingSamClient;
    private IService service;
    /**
     * allowed or buyed modules
     */
    private Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas = new ArrayList<>();

    public EnrollInstitutionDto() {
        super();
    }

    /**
     * Stores each argument as given, nulls included. The module collection is kept by reference,
     * so later changes the caller makes to it show through the getter.
     */
    public EnrollInstitutionDto(final String vxInstitutionUid, final String regInstVxNumber,
            final String actingPrimarySystem, final ICountry region, final IClient actingSamClient,
            final IService service, final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        super();
        this.vxInstitutionUid = vxInstitutionUid;
        this.regInstVxNumber = regInstVxNumber;
        this.actingPrimarySystem = actingPrimarySystem;
        this.region = region;
        this.actingSamClient = actingSamClient;
        this.service = service;
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(final String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    @Override
    public String getRegInstVxNumber() {
        return regInstVxNumber;
    }

    public void setRegInstVxNumber(final String regInstVxNumber) {
        this.regInstVxNumber = regInstVxNumber;
    }

    public String getActingPrimarySystem() {
        return actingPrimarySystem;
    }

    public void setActingPrimarySystem(final String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    @Override
    public ICountry getRegion() {
        return this.region;
    }

    @Override
    public void setRegion(final ICountry region) {
        this.region = region;
    }

    public IClient getActingSamClient() {
        return actingSamClient;
    }

    public void setActingSamClient(final IClient actingSamClient) {
        this.actingSamClient = actingSamClient;
    }

    @Override
    public Collection<ContractModuleEnrollmentData> getContractModuleEnrollmentDatas() {
        // Returns the live collection rather than a copy, so adding to or removing from it changes
        // this object's enrollment data directly.
        return contractModuleEnrollmentDatas;
    }

    public void setContractModuleEnrollmentDatas(
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

    @Override
    public IService getService() {
        return service;
    }

    @Override
    public void setService(final IService service) {
        this.service = service;
    }
}
