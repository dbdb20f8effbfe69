package com.minetro.vitax.client.cdpCloud;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.cdpplugin.LifeClientPluginService;

import java.util.UUID;

/**
 * This is the plugin service available to event connectors
 */
public class LifeClientPluginServiceImpl implements LifeClientPluginService {

    /**
     * This is the method to retrieve the participant secret for the office of the given institution and the
     * given pss type
     */
    @Override
    public byte[] loadPssSecretsForConnector(String pssType, String institutionId) {
        // institutionId must be a UUID string; UUID.fromString throws IllegalArgumentException on
        // any other format and NullPointerException on null, before any secret is read.
        OfficeModel model = OfficeModel.getInstance(UUID.fromString(institutionId));

        // The raw institutionId string, not the parsed UUID, is passed on as the lookup key.
        return model.getParticipantSecretService().findParticipantSecret(pssType, institutionId);
    }

    /**
     * Stores the secret for the given pss type in the office of the given institution
     */
    public void storePssSecretsForConnector(String pssType, String institutionId, byte[] secret) {
        // Same UUID precondition as when loading; a malformed id fails before anything is stored.
        OfficeModel model = OfficeModel.getInstance(UUID.fromString(institutionId));

        model.getParticipantSecretService().storeParticipantSecret(pssType, institutionId, secret);
    }
}
