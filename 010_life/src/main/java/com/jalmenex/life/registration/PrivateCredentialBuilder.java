package com.jalmenex.life.registration;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.security.dto.RegistrationResult;

/**
 * Completes a freshly registered credential with what the server assigned.
 */
public final class PrivateCredentialBuilder {

    private PrivateCredentialBuilder() {
    }

    /**
     * The new participant id becomes participant and claim of the public credential, and the CGM
     * number is kept with the private credential.
     */
    public static void extractRegistrationResult(PrivateCredential credential, RegistrationResult result) {
        credential.getPublicCredential().setParticipant(result.getCgmId());
        credential.getPublicCredential().setClaim(result.getCgmId());
        credential.setCgmNumber(result.getCgmNumber());
    }
}
