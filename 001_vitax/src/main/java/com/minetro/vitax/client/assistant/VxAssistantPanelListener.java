/*
 * Receives a panel's button-state changes and its requests to jump to another step.
 */
package com.minetro.vitax.client.assistant;

public interface VxAssistantPanelListener {

    public abstract void stateChanged();

    public abstract void gotoStep(String currentPanelId, String nextPanelId);
}
