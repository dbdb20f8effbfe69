package com.minetro.vitax.information.api;

import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.UUID;

/**
 * This interface provides methods which deal with credentials.
 *
 */
public interface Trusted {

    /**
     * Returns a CredentialsDto for a given credentialsId.
     *
     * @param credentialsId The id of credentials to get
     * @return The related CredentialsDto if one exists
     */
    @Deprecated
    public CredentialsDto getCredentials(UUID credentialsId) throws ElementNotFoundException;

    /**
     * Returns a CredentialsDto for given CommonCredentialsClaim.
     *
     * @param claim The claim to retrieve credentials for
     * @return CredentialsDto related to given CommonCredentialsClaim
     */
    public CredentialsDto getCredentials(CredentialsClaimDto claim) throws ElementNotFoundException;

    /**
     * Will check if the username is already registered.
     *
     * @param username The username of the user
     * @return True when username is registered else False
     */
    @Deprecated
    public boolean isUsernameRegistered(String username);

}
