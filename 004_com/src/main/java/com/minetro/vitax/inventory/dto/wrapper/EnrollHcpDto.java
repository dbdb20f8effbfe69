/*
 * Enrollment request keyed by vxHcpUid that implements EnrollDto, adding the acting client and
 * primary system to the service, region and registering number the interface exposes. Each module
 * to enroll in is one ContractModuleEnrollmentData entry in a single collection.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.Dto;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IService;

import java.util.ArrayList;
import java.util.Collection;

public class EnrollHcpDto extends Dto implements EnrollDto {

    private static final long serialVersionUID = -4846767678214983434L;

    private String vxHcpUid;

    private String regInstVxNumber;

    private ICountry region;

    /**
     * The acting client and primary system are kept alongside the request but are not reachable
     * through EnrollDto.
     */
    private IClient actingSamClient;

    private String actingPrimarySystem;

    private IService service;

    /**
     * Starts as an empty ArrayList; since EnrollDto offers only a getter, code working through the
     * interface adds entries to the returned collection rather than replacing it.
     */
    private Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas = new ArrayList<>();

    public String getVxHcpUid() {
        return this.vxHcpUid;
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    @Override
    public String getRegInstVxNumber() {
        return this.regInstVxNumber;
    }

    /**
     * Not part of EnrollDto, so setting the number needs the concrete type.
     */
    public void setRegInstVxNumber(String regInstVxNumber) {
        this.regInstVxNumber = regInstVxNumber;
    }

    @Override
    public ICountry getRegion() {
        return this.region;
    }

    @Override
    public void setRegion(ICountry region) {
        this.region = region;
    }

    public IClient getActingSamClient() {
        return this.actingSamClient;
    }

    public void setActingSamClient(IClient actingSamClient) {
        this.actingSamClient = actingSamClient;
    }

    public String getActingPrimarySystem() {
        return this.actingPrimarySystem;
    }

    public void setActingPrimarySystem(String actingPrimarySystem) {
        this.actingPrimarySystem = actingPrimarySystem;
    }

    @Override
    public IService getService() {
        return this.service;
    }

    @Override
    public void setService(IService service) {
        this.service = service;
    }

    @Override
    public Collection<ContractModuleEnrollmentData> getContractModuleEnrollmentDatas() {
        return this.contractModuleEnrollmentDatas;
    }

    public void setContractModuleEnrollmentDatas(Collection<ContractModuleEnrollmentData> contractModuleEnrollmentDatas) {
        this.contractModuleEnrollmentDatas = contractModuleEnrollmentDatas;
    }

}
