package com.minetro.vitax.client.assistant;

/**
 * An action executed when a step is entered (pre-action) or left (action).
 */
public interface VxAssistantPanelAction {

    /**
     * Executes this action.
     *
     * @param  panel the assistant panel whose action is being processed, or <code>null</code> for initializing the assistant
     *
     * @return string representation of an error or <code>null</code>.
     *
     * @throws Exception in case of a fatal error; where the exception may specify an optional proper error message,
     *                   otherwise a message is generated via exception.toString().
     */
    public abstract String execute(VxAssistantPanel panel) throws Exception;
}
