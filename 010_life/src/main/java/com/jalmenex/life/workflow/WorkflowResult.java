/*
 * Mutable carrier for a finished workflow's outcome: which workflow ran, what it did to the local
 * session, and the credential, callback URL and maps that go with it. The setters store the
 * references they are given, so the maps are shared with whoever supplied them.
 */
package com.jalmenex.life.workflow;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.serviceinformation.dto.WorkflowLabels;

import java.util.Map;

/**
 * The outcome of a remote account portal workflow, as handed to the RemoteWorkflowCallback.
 */
public class WorkflowResult {

    private WorkflowLabels workflowLabel;
    /**
     * One of NONE, LOGIN, LOGOUT or WORKFLOW_PAUSED, or null until it is set.
     */
    private SessionEvent sessionEvent;
    private PrivateCredential clientToken;
    private String callbackUrl;
    /**
     * Neither map is copied or defaulted, so either may be null when the producer did not set it.
     */
    private Map<String, String> loginMetadata;
    private Map<String, String> otpHandoverData;

    public WorkflowLabels getWorkflowLabel() {
        return workflowLabel;
    }

    public void setWorkflowLabel(WorkflowLabels workflowLabel) {
        this.workflowLabel = workflowLabel;
    }

    public SessionEvent getSessionEvent() {
        return sessionEvent;
    }

    public void setSessionEvent(SessionEvent sessionEvent) {
        this.sessionEvent = sessionEvent;
    }

    public PrivateCredential getClientToken() {
        return clientToken;
    }

    public void setClientToken(PrivateCredential clientToken) {
        this.clientToken = clientToken;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public Map<String, String> getLoginMetadata() {
        return loginMetadata;
    }

    public void setLoginMetadata(Map<String, String> loginMetadata) {
        this.loginMetadata = loginMetadata;
    }

    public Map<String, String> getOtpHandoverData() {
        return otpHandoverData;
    }

    public void setOtpHandoverData(Map<String, String> otpHandoverData) {
        this.otpHandoverData = otpHandoverData;
    }
}
