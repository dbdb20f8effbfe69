package com.minetro.vitax.io;

import java.io.IOException;

/**
 * The FileFormatException class indicates that a problem of some kind has occurred with regards to the format of the
 * contents of a file. This may entail either a broken file, an incompatible file format, etc..
 * 
 */
public class FileFormatException extends IOException {
	private static final long serialVersionUID = -581872409866294650L;

	/**
	 * Creates a new FileFormatException instance.
	 */
	public FileFormatException() {
		// As a subclass of IOException, it is caught by any existing IOException handler without
		// changes.
		super();
	}

	/**
	 * Creates a new FileFormatException instance.
	 * 
	 * @param s
	 *          the detail message
	 */
	public FileFormatException(String s) {
		super(s);
	}
}
