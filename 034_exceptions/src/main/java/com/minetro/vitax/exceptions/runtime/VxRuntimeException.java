package com.minetro.vitax.exceptions.runtime;

import com.minetro.vitax.exceptions.VxException;

/**
 * A child of all runtime exceptions which adheres to the calling convention for getMessage()
 */
public abstract class VxRuntimeException extends RuntimeException { 
	private static final long serialVersionUID = -8421617413400699254L;
    public VxRuntimeException(String message) { this( message, null ); }
    public VxRuntimeException( Throwable throwable ) { this( null, throwable ); }
    /**
     * Same message rule as VxException: explicit message, else the cause's localized message, else
     * empty string.
     */
    public VxRuntimeException( String message, Throwable throwable ) { super(VxException.formatMessage(message, throwable), throwable); }
	
    /**
     * HL7 text defaults to getMessage.
     */
    public String getHlxMessage() { return getMessage(); }
}
