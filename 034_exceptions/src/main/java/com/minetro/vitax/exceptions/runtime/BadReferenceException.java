package com.minetro.vitax.exceptions.runtime;

/**
 * This exception is commonly thrown when an object creates another object and they reference each other, but the parent
 * hasn't been put somewhere yet
 * 
 */
public class BadReferenceException extends BadArgumentException {
	/**
	 * Same value as BadArgumentException and BadStateException; changing it breaks reading already
	 * serialized instances.
	 */
	private static final long serialVersionUID = 5332904024802319652L;

	public BadReferenceException(String message) {
		this(message, null);
	}

	public BadReferenceException(Throwable throwable) {
		this(null, throwable);
	}

	public BadReferenceException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
