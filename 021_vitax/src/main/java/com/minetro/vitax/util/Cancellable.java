package com.minetro.vitax.util;

/**
 * Callers check canCancel, show the prompt if it is non-null, and only then call cancel.
 */
public interface Cancellable {
	/**
	 * Requests cancellation of the cancellable object. Client code should call
	 * this method only if canCancel() returns <code>true</code>.
	 */
	void cancel();

	/**
	 * Indicates whether the cancellable object can be cancelled.
	 * 
	 * @return <code>true</code> if the object can be cancelled, otherwise
	 *         <code>false</code>.
	 * @see #cancel()
	 */
	boolean canCancel();

	/**
	 * Gets the prompt to display to the user when asking whether the object
	 * should really be cancelled.
	 * 
	 * @return The confirmation prompt, or <code>null</code> if the object should
	 *         be immediately cancelled without prompting for confirmation.
	 */
	String getCancelConfirmationPrompt();
}
