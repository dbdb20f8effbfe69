package com.minetro.vitax.client.data;

import com.minetro.vitax.client.data.report.IDssProjectClient;

import javax.persistence.Entity;

/**
 * A network (DSS or LIFE project) as the platform's service information describes it (see
 * {@link DssProjectService}); the uid is the server's id.
 */
@Entity
public class DssProject extends ClientEntity implements IDssProjectClient {
    private static final long serialVersionUID = 2870129561237853349L;

    private String name;
    private String displayName;
    private String netId;
    private String moduleId;
    private String moduleProvider;
    private String provider;
    private String refManager;
    private String server;
    private boolean hcpBased;
    private boolean transmissionConsentNeeded;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNetId() {
        return netId;
    }

    public void setNetId(String netId) {
        this.netId = netId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleProvider() {
        return moduleProvider;
    }

    public void setModuleProvider(String moduleProvider) {
        this.moduleProvider = moduleProvider;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRefManager() {
        return refManager;
    }

    public void setRefManager(String refManager) {
        this.refManager = refManager;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * @return true if HCPs join this network one by one, not only their institution
     */
    public boolean isHcpBased() {
        return hcpBased;
    }

    public void setHcpBased(boolean hcpBased) {
        this.hcpBased = hcpBased;
    }

    /**
     * @return true if a patient has to consent before data are transmitted in this network
     */
    public boolean isTransmissionConsentNeeded() {
        return transmissionConsentNeeded;
    }

    public void setTransmissionConsentNeeded(boolean transmissionConsentNeeded) {
        this.transmissionConsentNeeded = transmissionConsentNeeded;
    }

    @Override
    public String toString() {
        return displayName != null ? displayName : netId;
    }
}
