/*
 * Describes a participant's standing in one service: the service, the activation state of the
 * contract, the feature ids and a list of per-contract statuses. ContractService returns it
 * singly, as a list, or in a map keyed by patient id.
 */
package com.jalmenex.life.contract.dto;

import com.minetro.vitax.inventory.dto.ServiceDto;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.wrapper.ContractStatusDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private ServiceDto service;
    private NetworkState activationStateOfContract;
    /**
     * Has no initializer, unlike contractStatus, so it is null until set and a caller must check
     * it before iterating.
     */
    private List<String> features;
    /**
     * Starts as an empty mutable list; the getter hands out this list itself, so adding to it
     * changes this object.
     */
    private List<ContractStatusDto> contractStatus = new ArrayList<>();

    public ServiceDto getService() {
        return service;
    }

    public void setService(ServiceDto service) {
        this.service = service;
    }

    public NetworkState getActivationStateOfContract() {
        return activationStateOfContract;
    }

    public void setActivationStateOfContract(NetworkState activationStateOfContract) {
        this.activationStateOfContract = activationStateOfContract;
    }

    public List<String> getFeatures() {
        return features;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public List<ContractStatusDto> getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(List<ContractStatusDto> contractStatus) {
        this.contractStatus = contractStatus;
    }
}
