/*
 * A DeveloperException for invalid arguments; if the message is null, DeveloperException uses the
 * DefaultDeveloper text instead, even when a cause is given.
 */
package com.minetro.vitax.exceptions.runtime;

public class BadArgumentException extends DeveloperException {

	private static final long serialVersionUID = 5332904024802319652L;

	public BadArgumentException( String message ) {
		this( message, null );
	}
	
	public BadArgumentException( Throwable throwable ) {
		this( null, throwable );
	}
	
	public BadArgumentException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
