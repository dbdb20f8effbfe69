package com.minetro.vitax.client.assistant;

/**
 * A listener for receiving status information on the assistant.
 *
 * Listeners of this type are informed whenever the job state of the assistant 
 * has changed.
 */
public interface VxAssistantListener
{
	/**
	 * Fires whenever the assistant finishes.
	 * 
	 * @param cardId the id of the card where the assistant ended.
	 */
	public void assistantFinished( String cardId );
}
