package com.minetro.vitax.client.cdpplugin;

public interface LifeClientPluginService {

    /**
     *
     * @param pssType
     *            The type of the requested secret
     * @param institutionUid
     *            The network uid of the requesting institution
     * @return The secret
     */
    byte[] loadPssSecretsForConnector(String pssType, String institutionUid);
}
