package com.jalmenex.life.client;

import com.jalmenex.life.workflow.WorkflowResult;

/**
 * Receives the outcome of a remote account portal workflow (see RemoteWorkflowService). The calls
 * arrive on the websocket's thread.
 */
public interface RemoteWorkflowCallback {

    /** The user left the account portal; a session change follows. */
    void onAccountPortalFinished();

    /** The workflow finished; the result tells what happened to the session. */
    void onWorkflowFinished(WorkflowResult workflowResult);

    /** The workflow result could not be received or processed. */
    void onError(Exception error);
}
