/*
 * Serializable description of one service as returned by
 * ServiceInformationService.getServiceInformation. It holds several identifying and naming
 * strings, a server string and an embedded Basepoint. All values are stored and returned as given.
 * The Basepoint is shared by reference, so changing it through one holder changes it for every
 * holder.
 */
package com.jalmenex.life.serviceinformation.dto;

import java.io.Serializable;

public class ServiceInformation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String netId;
    private String moduleId;
    private String moduleProvider;
    private String provider;
    private String manager;
    private String server;
    /**
     * Kept as a nested Basepoint rather than flattened fields. It stays null until set, so readers
     * should check it before dereferencing.
     */
    private Basepoint basepoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Basepoint getBasepoint() {
        return basepoint;
    }

    public void setBasepoint(Basepoint basepoint) {
        this.basepoint = basepoint;
    }
}
