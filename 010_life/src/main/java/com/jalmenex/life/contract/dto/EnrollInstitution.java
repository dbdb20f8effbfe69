/*
 * A serializable request naming an institution by vxInstitutionUid and vxInstitutionNumber,
 * together with its primaryHcpSystem, region, the acting client, the service and the per-module
 * ContractEnrollmentData. ContractService.enrollInstitution and
 * changeContractModuleVersionForInstitution take it as their argument. It has no behaviour: every
 * field is set through a setter or the full constructor.
 */
package com.jalmenex.life.contract.dto;

import com.jalmenex.life.catalogs.dto.Country;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.ServiceDto;

import java.io.Serializable;
import java.util.Collection;

public class EnrollInstitution implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vxInstitutionUid;
    private String vxInstitutionNumber;
    private String primaryHcpSystem;
    private Country region;
    private ClientDto actingSamClient;
    private ServiceDto service;
    /**
     * Has no initializer, unlike ContractEnrollmentData's document list, so it is null until set;
     * each element carries one module's start code and flags.
     */
    private Collection<ContractEnrollmentData> contractModuleEnrollmentDatas;

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getVxInstitutionNumber() {
        return vxInstitutionNumber;
    }

    public void setVxInstitutionNumber(String vxInstitutionNumber) {
        this.vxInstitutionNumber = vxInstitutionNumber;
    }

    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    public void setPrimaryHcpSystem(String primaryHcpSystem) {
        this.primaryHcpSystem = primaryHcpSystem;
    }

    public Country getRegion() {
        return region;
    }

    public void setRegion(Country region) {
        this.region = region;
    }

    public ClientDto getActingSamClient() {
        return actingSamClient;
    }

    public void setActingSamClient(ClientDto actingSamClient) {
        this.actingSamClient = actingSamClient;
    }

    public ServiceDto getService() {
        return service;
    }

    public void setService(ServiceDto service) {
        this.service = service;
    }

    /**
     * Returns the stored collection itself, so the caller and this object share it.
     */
    public Collection<ContractEnrollmentData> getContractModuleEnrollmentDatas() {
        return contractModuleEnrollmentDatas;
    }

    public void setContractModuleEnrollmentDatas(Collection<ContractEnrollmentData> contractModuleEnrollmentDatas) {
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

    /**
     * Leaves every field null, including the collection of module data.
     */
    public EnrollInstitution() {
    }

    /**
     * Takes the fields in their declaration order; the collection is stored as given, not copied,
     * so later changes to it show through the getter.
     */
    public EnrollInstitution(String vxInstitutionUid, String vxInstitutionNumber, String primaryHcpSystem, Country region,
            ClientDto actingSamClient, ServiceDto service, Collection<ContractEnrollmentData> contractModuleEnrollmentDatas) {
        this.vxInstitutionUid = vxInstitutionUid;
        this.vxInstitutionNumber = vxInstitutionNumber;
        this.primaryHcpSystem = primaryHcpSystem;
        this.region = region;
        this.actingSamClient = actingSamClient;
        this.service = service;
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }
}
