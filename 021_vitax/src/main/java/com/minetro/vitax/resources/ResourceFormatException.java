package com.minetro.vitax.resources;

/**
 * The ResourceFormatException is an exception class to indicate that the loading of a certain resource has failed.
 * Generally, this mainly refers to erroneous resource formats, etc..
 * 
 */
public class ResourceFormatException extends RuntimeException {

	private static final long serialVersionUID = -7221100051667576453L;

	/**
	 * Creates a new ResourceFormatException instance with a standard description.
	 */
	public ResourceFormatException() {
		// Being unchecked, it needs no throws clause, and this form carries a fixed message rather
		// than null.
		this("Failed to load a resource.");
	}

	/**
	 * Creates a new ResourceFormatException instance.
	 * 
	 * @param string
	 *          the detail message
	 */
	public ResourceFormatException(String string) {
		super(string);
	}
}
