/*
 * Used for token failures as a kind of InformationException; the single-argument constructors pass
 * null for the missing message or cause to the two-argument one.
 */
package com.minetro.vitax.exceptions;

public class TokenException extends InformationException {

	private static final long serialVersionUID = -2512159905361104952L;
	
	public TokenException( String message ) { this( message,null ); }
	public TokenException( Throwable throwable) { this( null, throwable ); }
	public TokenException(String message,Throwable throwable) { super(message,throwable); }

}
