/*
 * Serializable result of ElViService.createUser: the new user's id, the user name at the vendor, a
 * client API token and the account's state.
 */
package com.jalmenex.life.teleconsultation.dto;

import java.io.Serializable;

public class ElViCreateUserResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String usernameAtVendor;
    /**
     * The token is an ordinary, non-transient field, so it is part of the serialized form of this
     * object.
     */
    private String clientAPIToken;
    /**
     * This is the same enum that the status query returns, so a newly created account and a later
     * query report in the same terms; it is null until set.
     */
    private ElViUserInformationState state;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsernameAtVendor() {
        return usernameAtVendor;
    }

    public void setUsernameAtVendor(String usernameAtVendor) {
        this.usernameAtVendor = usernameAtVendor;
    }

    public String getClientAPIToken() {
        return clientAPIToken;
    }

    public void setClientAPIToken(String clientAPIToken) {
        this.clientAPIToken = clientAPIToken;
    }

    public ElViUserInformationState getState() {
        return state;
    }

    public void setState(ElViUserInformationState state) {
        this.state = state;
    }
}
