/*
 * Two workflow event kinds: aborted or paused.
 */
package com.jalmenex.life.serviceinformation.dto;

public enum WorkflowEventType {
    ABORTED,
    PAUSED
}
