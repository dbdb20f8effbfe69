/*
 * Forwards each IDssProjectClient getter to the client given at construction. The only thing it
 * adds is a second name for the uid.
 */
package com.minetro.vitax.client.data.report;

public class DssProjectReportData implements IDssProjectClient {

    /**
     * Final and never reassigned, so every getter reads the same client for the wrapper's
     * lifetime.
     */
    private final IDssProjectClient dssProjectClient;

    public DssProjectReportData(IDssProjectClient dssProjectClient) {
        this.dssProjectClient = dssProjectClient;
    }

    @Override
    public String getUid() {
        return dssProjectClient.getUid();
    }

    /**
     * Same value as getUid, exposed under a second property name so callers can refer to the
     * project uid by that name.
     */
    public String getDssProjectUid() {
        return dssProjectClient.getUid();
    }

    @Override
    public String getModuleId() {
        return dssProjectClient.getModuleId();
    }

    @Override
    public String getName() {
        return dssProjectClient.getName();
    }

    @Override
    public String getNetId() {
        return dssProjectClient.getNetId();
    }

    @Override
    public String getProvider() {
        return dssProjectClient.getProvider();
    }

    @Override
    public String getDisplayName() {
        return dssProjectClient.getDisplayName();
    }

    @Override
    public String getModuleProvider() {
        return dssProjectClient.getModuleProvider();
    }

    @Override
    public String getRefManager() {
        return dssProjectClient.getRefManager();
    }

    @Override
    public String getServer() {
        return dssProjectClient.getServer();
    }


}
