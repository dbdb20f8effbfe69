package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown when you can't get something to do what you want because something was missing which should be there. 
 * PERIOD. Common examples are an invite exists without a MDO attached, without the passcode on a passcode protected
 * lock, an answer without a question, questions without handlers or responses, etc.
 */
public class MissingVitalDataException extends ServiceException {

	/**
	 * Same value as ServiceLimitExceededException and VxdbException; changing it breaks reading
	 * already serialized instances.
	 */
	private static final long serialVersionUID = -4561560134047390505L;
	
	public MissingVitalDataException(String message) { this(message, null); }
	public MissingVitalDataException(Throwable throwable) { this(null, throwable); }
	/**
	 * Message and cause pass unchanged to ServiceException.
	 */
	public MissingVitalDataException(String message, Throwable throwable) { super(message, throwable); }
	
}
