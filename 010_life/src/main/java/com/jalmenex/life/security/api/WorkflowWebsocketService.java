package com.jalmenex.life.security.api;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Remote start of account portal workflows whose result comes back over a websocket. The answers
 * map RemoteWorkflowUri names (ACCOUNT_PORTAL, WEBSOCKET_URI, WORKFLOW_TOKEN) to their values.
 */
public interface WorkflowWebsocketService {

    @Nonnull
    Map<String, String> initRemoteAccountPortalWorkflow(@Nonnull Map<String, String> workflowProperties);

    @Nonnull
    Map<String, String> resumeWorkflowAfterBreak(@Nonnull String mailToken, @Nonnull String keyData, @Nonnull String keyFormat);
}
