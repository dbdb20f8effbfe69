/*
 * Narrows StarcosException to a separate catchable type. The copying constructor rewraps an
 * existing exception's code, description and cause.
 */
package com.minetro.vitax.starcos;

public class SecurityStateException extends StarcosException
{
	private static final long serialVersionUID = -936807634372354944L;

	public SecurityStateException( int errorCode, String description, Throwable cause )
	{
		super( errorCode, description, cause );
	}

	public SecurityStateException( StarcosException exn )
	{
		this( exn.getErrorCode(), exn.getDescription(), exn.getCause() );
	}
}
