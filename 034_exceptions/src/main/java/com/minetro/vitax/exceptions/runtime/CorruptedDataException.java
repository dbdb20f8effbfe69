package com.minetro.vitax.exceptions.runtime;

/**
 * Sometimes speciying an exception is impractical but we just can't forget about it. Data corruption happens, so we might
 * need to leave it to the endpoints to handle this. 
 */
public class CorruptedDataException extends ServiceException {

	private static final long serialVersionUID = 7902041931303893830L;
	
	public CorruptedDataException(String message, Throwable throwable) { super(message, throwable); }
	public CorruptedDataException(String message) { this(message,null); }
	/**
	 * The cause must be non-null: its getMessage() is read here, and null throws
	 * NullPointerException.
	 */
	public CorruptedDataException(Throwable throwable) { this(throwable.getMessage(),throwable); }
	
}
