/*
 * A serializable request naming a patient by patientUid, together with region, acting client,
 * service and per-module ContractEnrollmentData;
 * ContractService.changeContractModuleVersionForPatient takes it. Unlike EnrollInstitution it has
 * only the implicit no-argument constructor, so all of its fields are filled through setters.
 */
package com.jalmenex.life.contract.dto;

import com.jalmenex.life.catalogs.dto.Country;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.minetro.vitax.inventory.dto.ServiceDto;

import java.io.Serializable;
import java.util.Collection;

public class EnrollPatient implements Serializable {
    private static final long serialVersionUID = 1L;

    private String patientUid;
    private Country region;
    private ClientDto actingSamClient;
    private ServiceDto service;
    /**
     * Null until set; the getter returns the stored collection itself, not a copy.
     */
    private Collection<ContractEnrollmentData> contractModuleEnrollmentDatas;

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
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

    public Collection<ContractEnrollmentData> getContractModuleEnrollmentDatas() {
        return contractModuleEnrollmentDatas;
    }

    public void setContractModuleEnrollmentDatas(Collection<ContractEnrollmentData> contractModuleEnrollmentDatas) {
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }
}
