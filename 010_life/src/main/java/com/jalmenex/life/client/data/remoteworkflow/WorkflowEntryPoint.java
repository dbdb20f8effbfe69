package com.jalmenex.life.client.data.remoteworkflow;

/**
 * The page a remote workflow starts on.
 */
public enum WorkflowEntryPoint {
    LOGIN, REGISTRATION;
}
