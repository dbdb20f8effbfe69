package com.jalmenex.life.contract.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private Service service;
    private NetworkState activationStateOfContract;
    private List<String> features;
    private List<ContractStatus> contractStatus = new ArrayList<>();

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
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

    public List<ContractStatus> getContractStatus() {
        return contractStatus;
    }

    public void setContractStatus(List<ContractStatus> contractStatus) {
        this.contractStatus = contractStatus;
    }
}
