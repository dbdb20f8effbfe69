package com.jalmenex.life.client.data.remoteworkflow;

/**
 * The keys of the URLs the backend returns when a remote workflow is started.
 */
public enum RemoteWorkflowUri {
    ACCOUNT_PORTAL, WORKFLOW_TOKEN, WEBSOCKET_URI;
}
