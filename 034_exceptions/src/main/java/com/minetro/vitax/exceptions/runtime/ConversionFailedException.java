package com.minetro.vitax.exceptions.runtime;

/**
 * Sometimes speciying an exception is impractical but we just can't forget about it. Data corruption happens, so we might
 * need to leave it to the endpoints to handle this. 
 */
public class ConversionFailedException extends CorruptedDataException {

	private static final long serialVersionUID = -7242844342347035564L;
	
	public ConversionFailedException(String message, Throwable throwable) { super(message, throwable); }
	public ConversionFailedException(String message) { this(message,null); }
	/**
	 * Goes through the two-argument form, so unlike CorruptedDataException(Throwable) it does not
	 * read the cause's message.
	 */
	public ConversionFailedException(Throwable throwable) { this(null,throwable); }
	
}
