/*
 * Kinds of actions that can be recorded against a task.
 */
package com.minetro.vitax.client.tasks;

public enum TaskActionType {
    CANCELLED,
    DELETE_OLD,
    DELETE_AUTO
}
