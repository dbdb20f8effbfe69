package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown when an action is taken on an object that should be persisted, like making a LinkSession, when the thing
 * really isn't
 * 
 */
public class NotPersistedException extends BadStateException {

	private static final long serialVersionUID = 947900188979598771L;
	
	
	public NotPersistedException(String message) { this(message, null); }
	public NotPersistedException(Throwable throwable) { this(null, throwable); }
	/**
	 * A null message becomes the DefaultBadState resource text in BadStateException.
	 */
	public NotPersistedException(String message, Throwable throwable) { super(message, throwable); }

}
