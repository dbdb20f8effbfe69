/*
 * Input for an Hcp registration: an actingSamClient identifier, service and region strings, and a
 * list of ContractModuleEnrollmentData entries. Nothing is validated, so null or empty values pass
 * straight through to whatever consumes this object.
 */
package com.jalmenex.life.security.dto;

import com.minetro.vitax.inventory.dto.wrapper.ContractModuleEnrollmentData;

import java.io.Serializable;
import java.util.List;

public class RegisterHcp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String actingSamClient;
    private String service;
    private String region;
    /**
     * The list is kept by reference, so edits the caller makes after setting it show up here.
     */
    private List<ContractModuleEnrollmentData> contractModuleEnrollments;

    public String getActingSamClient() {
        return actingSamClient;
    }

    public void setActingSamClient(String actingSamClient) {
        this.actingSamClient = actingSamClient;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public List<ContractModuleEnrollmentData> getContractModuleEnrollments() {
        return contractModuleEnrollments;
    }

    public void setContractModuleEnrollments(List<ContractModuleEnrollmentData> contractModuleEnrollments) {
        this.contractModuleEnrollments = contractModuleEnrollments;
    }
}
