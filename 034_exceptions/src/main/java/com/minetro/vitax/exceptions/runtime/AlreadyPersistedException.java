/*
 * A BadStateException for objects that are already persisted; a null message is replaced by the
 * DefaultBadState text from the runtime resource bundle in the parent constructor.
 */
package com.minetro.vitax.exceptions.runtime;

public class AlreadyPersistedException extends BadStateException {

	private static final long serialVersionUID = 7380689388684262672L;
	
	public AlreadyPersistedException( String message ) { this( message, null ); }
	public AlreadyPersistedException( Throwable throwable ) { this( null, throwable ); }
	public AlreadyPersistedException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
