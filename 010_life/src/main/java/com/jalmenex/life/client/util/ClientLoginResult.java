package com.jalmenex.life.client.util;

import org.joda.time.DateTime;

/**
 * What a login tells its caller beyond the new login state: when the credential was last used,
 * whether a second factor is still needed, and whether the server's workflow check failed.
 */
public class ClientLoginResult {

    private DateTime lastLogin;
    private Boolean twoFactorAuthRequired;
    private Boolean workflowCheckFailed;

    public DateTime getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(DateTime lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Boolean getTwoFactorAuthRequired() {
        return twoFactorAuthRequired;
    }

    public void setTwoFactorAuthRequired(Boolean twoFactorAuthRequired) {
        this.twoFactorAuthRequired = twoFactorAuthRequired;
    }

    public Boolean getWorkflowCheckFailed() {
        return workflowCheckFailed;
    }

    public void setWorkflowCheckFailed(Boolean workflowCheckFailed) {
        this.workflowCheckFailed = workflowCheckFailed;
    }
}
