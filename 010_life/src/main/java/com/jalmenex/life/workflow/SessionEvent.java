package com.jalmenex.life.workflow;

/**
 * What a finished remote workflow did to the local session.
 */
public enum SessionEvent {
    /** The session is unchanged. */
    NONE,
    /** A new login was made with the workflow's one-time password. */
    LOGIN,
    /** The session was ended. */
    LOGOUT,
    /** The workflow was paused and may be resumed later. */
    WORKFLOW_PAUSED
}
