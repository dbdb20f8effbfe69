/*
 * Reports a one time password login through the cgmUid, a map of optional data and two failure
 * flags.
 */
package com.jalmenex.life.client.data;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome of a one time password login.
 */
public class OneTimeLoginResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmUid;
    private Map<String, String> optionalData;
    /**
     * Boxed, so it can be null as well as true or false, unlike otpLoginFailed, which starts as
     * false.
     */
    private Boolean workflowCheckFailed;
    private boolean otpLoginFailed;

    public String getCgmUid() {
        return cgmUid;
    }

    public void setCgmUid(String cgmUid) {
        this.cgmUid = cgmUid;
    }

    public Map<String, String> getOptionalData() {
        return optionalData;
    }

    public void setOptionalData(Map<String, String> optionalData) {
        this.optionalData = optionalData;
    }

    public Boolean getWorkflowCheckFailed() {
        return workflowCheckFailed;
    }

    public void setWorkflowCheckFailed(Boolean workflowCheckFailed) {
        this.workflowCheckFailed = workflowCheckFailed;
    }

    public boolean isOtpLoginFailed() {
        return otpLoginFailed;
    }

    public void setOtpLoginFailed(boolean otpLoginFailed) {
        this.otpLoginFailed = otpLoginFailed;
    }

    /**
     * Reads the same field as isOtpLoginFailed, so both names give the same answer.
     */
    public boolean getOtpLoginFailed() {
        return otpLoginFailed;
    }
}
