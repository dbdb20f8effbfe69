/*
 * Carries the data needed to enroll a patient: patient and institution identifiers, the
 * registering physician's Cgm number, the acting primary system, region, acting Sam client,
 * service and the contract modules to enroll. It mirrors EnrollInstitutionDto and shares the
 * EnrollDto contract, so the accessors marked @Override let callers treat both kinds of enrollment
 * alike. Fields are plain and mutable, with no validation. RegisterPatientDto extends it but fills
 * it through the setters rather than through this class's full constructor.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.Dto;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IService;

import java.util.ArrayList;
import java.util.Collection;

public class EnrollPatientDto extends Dto implements EnrollDto {

    private static final long serialVersionUID = 1L;

    private String vxPatientUid;
    /**
     * Registered #Inst number with VITAX
     */
    private String regInstVxNumber;
    /**
     * the registering Physician's cgm number
     */
    private String registeringPhysicianCgmNumber;
    /**
     * the acting primary system
     */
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

    public EnrollPatientDto() {
        super();
    }

    /**
     * Takes the concrete CountryDto and ClientDto, not the ICountry and IClient types the fields
     * hold, so callers with other implementations must use the default constructor and the
     * setters. Service is not among the arguments and stays null until setService is called.
     */
    public EnrollPatientDto(final String vxPatientUid, final String regInstVxNumber,
            final String registeringPhysicianCgmNumber, final String actingPrimarySystem, final CountryDto region,
            final ClientDto actingSamClient,
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        super();
        this.vxPatientUid = vxPatientUid;
        this.regInstVxNumber = regInstVxNumber;
        this.registeringPhysicianCgmNumber = registeringPhysicianCgmNumber;
        this.actingPrimarySystem = actingPrimarySystem;
        this.region = region;
        this.actingSamClient = actingSamClient;
        // Keeps the caller's collection by reference. Passing null here replaces the default empty
        // list with null.
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(final String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    @Override
    public String getRegInstVxNumber() {
        return regInstVxNumber;
    }

    public void setRegInstVxNumber(final String regInstVxNumber) {
        this.regInstVxNumber = regInstVxNumber;
    }

    public String getRegisteringPhysicianCgmNumber() {
        return registeringPhysicianCgmNumber;
    }

    public void setRegisteringPhysicianCgmNumber(final String registeringPhysicianCgmNumber) {
        this.registeringPhysicianCgmNumber = registeringPhysicianCgmNumber;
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
        // Returns the live collection, not a copy; changes made through it alter this object's
        // enrollment data.
        return contractModuleEnrollmentDatas;
    }

    public void setContractModuleEnrollmentDatas(
            final Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

    @Override
    public IService getService() {
        return this.service;
    }

    @Override
    public void setService(IService service) {
        this.service = service;
    }
}
