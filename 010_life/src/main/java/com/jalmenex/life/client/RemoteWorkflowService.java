/*
 * Declares client calls that start account portal workflows remotely, each returning a String.
 * Every initiate method takes an optional country and an optional RemoteWorkflowCallback, and
 * declares AuthenticationException. The callback's methods arrive on the websocket's thread, not
 * the caller's, so code in them should not assume the calling thread. RequestAccountPortalWorkflow
 * takes free-form properties, and resumeWorkflowAfterBreak continues from a mail token. Neither of
 * these two declares a checked exception.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.security.exceptions.AuthenticationException;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Client-side facade, see RemoteWorkflowServiceImpl.
 */
public interface RemoteWorkflowService extends LifeService {
    String SERVICE_NAME = "LegacyRemoteWorkflowService";

    /**
     * Country and callback may both be null by their annotations. The same holds for every
     * initiate method that follows.
     */
    String initiateDashboardWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateSecurityOverviewWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateProfileWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateCreateSuperPinWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateServicePinWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateCreateSecurityQuestionWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateChangePasswordWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateConfigureSecondFactorWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateAuditTrailWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    /**
     * Besides the country and callback, this takes an optional institutionUid and institutionType.
     */
    String initiateManageRightsWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback, @Nullable String institutionUid, @Nullable String institutionType) throws AuthenticationException;
    String initiateDataExportWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateChangeLifeKeyWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateRequestTerminationWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateClientTokenWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateManageAddressWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateViewServicesAndContractsWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    String initiateConnectionsWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback) throws AuthenticationException;
    /**
     * The feature parameter is required here, unlike the optional extras of
     * initiateManageRightsWorkflow.
     */
    String initiateAddSubContractWorkflow(@Nullable String country, @Nullable RemoteWorkflowCallback callback, @Nonnull String feature) throws AuthenticationException;

    /**
     * Takes the workflow properties as a map instead of naming one workflow per method, and
     * declares no AuthenticationException.
     */
    String requestAccountPortalWorkflow(@Nonnull Map<String, String> workflowProperties, @Nullable RemoteWorkflowCallback callback);

    /**
     * Picks a workflow up again from the given mail token, with an optional callback for its
     * outcome.
     */
    String resumeWorkflowAfterBreak(@Nonnull String mailToken, @Nullable RemoteWorkflowCallback callback);
}
