/*
 * Base class for state errors such as AlreadyPersistedException and NotPersistedException; all
 * four constructors end in the two-argument one, which uses the DefaultBadState text when the
 * message is null.
 */
package com.minetro.vitax.exceptions.runtime;

public class BadStateException extends DeveloperException {

	private static final long serialVersionUID = 5332904024802319652L;

	public BadStateException() { this(null,null); }
	public BadStateException( String message ) { this(message,null); }
	public BadStateException( Throwable throwable ) { this(null, throwable); }
	public BadStateException( String message, Throwable throwable) { super(message==null?Resources.format("DefaultBadState"):message,throwable); }

}
