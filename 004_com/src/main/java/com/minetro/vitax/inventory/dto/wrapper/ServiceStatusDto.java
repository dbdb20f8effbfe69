/*
 * Implements IWrapperDto directly instead of extending Dto, so it carries no uid or objVersion.
 * Its accessors only read or store fields. The feature list is kept by reference, so later changes
 * by the caller show through getFeatures.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;

import java.util.List;

/**
 * The class represents the status of a participant in one service: the state of its contract,
 * the features it joined and whether the patient portal is activated.
 */
public class ServiceStatusDto implements IWrapperDto {

    private static final long serialVersionUID = 1L;

    /**
     * Names the service this status belongs to.
     */
    private String identifierOfService;

    /**
     * Null until set; otherwise one NetworkState constant.
     */
    private NetworkState activationStateOfContract;

    /**
     * May be null or empty, and entries are not checked for duplicates.
     */
    private List<String> features;

    /**
     * A primitive flag, so a new instance reports the portal as not activated.
     */
    private boolean patientPortalActivated;

    public String getIdentifierOfService() {
        return identifierOfService;
    }

    public void setIdentifierOfService(String identifierOfService) {
        this.identifierOfService = identifierOfService;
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

    public boolean isPatientPortalActivated() {
        return patientPortalActivated;
    }

    public void setPatientPortalActivated(boolean patientPortalActivated) {
        this.patientPortalActivated = patientPortalActivated;
    }
}
