/*
 * Input for an institution registration: actingSamClient and actingPrimarySystem identifiers, a
 * responsiblePerson string, a service string, and a list of ContractModuleEnrollmentData entries.
 * Compared with RegisterHcp it adds the primary system and responsible person and has no region.
 * No field is checked, so nulls pass through unchanged.
 */
package com.jalmenex.life.security.dto;

import com.minetro.vitax.inventory.dto.wrapper.ContractModuleEnrollmentData;

import java.io.Serializable;
import java.util.List;

public class RegisterInstitution implements Serializable {
    private static final long serialVersionUID = 1L;

    private String actingSamClient;
    private String actingPrimarySystem;
    /**
     * A bare string. No structured person data is kept here, unlike the Person type used by Hcp
     * and Patient.
     */
    private String responsiblePerson;
    private String service;
    /**
     * Stored by reference like the other collection setters in these classes, so the caller's list
     * and this object share entries.
     */
    private List<ContractModuleEnrollmentData> contractModuleEnrollments;

    public String getActingSamClient() {
        return actingSamClient;
    }

    public void setActingSamClient(String actingSamClient) {
        this.actingSamClient = actingSamClient;
    }

    public String getActingPrimarySystem() {
        return actingPrimarySystem;
    }

    public void setActingPrimarySystem(String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public List<ContractModuleEnrollmentData> getContractModuleEnrollments() {
        return contractModuleEnrollments;
    }

    public void setContractModuleEnrollments(List<ContractModuleEnrollmentData> contractModuleEnrollments) {
        this.contractModuleEnrollments = contractModuleEnrollments;
    }
}
