package com.minetro.vitax.exceptions.runtime;

/**
 * Thrown when you can't get something because it isn't there. Usually thrown in instances where an answer/question can't
 * be found via a gid, or a cid refers to a non-existing user, etc.
 */
public class MissingForeignKeyException extends ServiceException {

	private static final long serialVersionUID = 731939941143496761L;
	
	/**
	 * Null becomes the DefaultMissingForeignKey resource text; the other three constructors,
	 * including the no-argument one, all end here.
	 */
	public MissingForeignKeyException(String message, Throwable throwable) { super(message==null?Resources.format("DefaultMissingForeignKey"):message, throwable); }
	public MissingForeignKeyException(String message) { this(message, null); }
	public MissingForeignKeyException(Throwable throwable) { this(null, throwable); }
	public MissingForeignKeyException() { this(null, null); }
	
}
