/*
 * Root of the developer-error runtime exceptions.
 */
package com.minetro.vitax.exceptions.runtime;

public class DeveloperException extends VxRuntimeException {

	private static final long serialVersionUID = 5066610580613378668L;

	public DeveloperException() { this( null, null); }
	public DeveloperException(String message) { this(message,null); }
	public DeveloperException(Throwable throwable) { this(null,throwable); }
	/**
	 * A null message is replaced by the DefaultDeveloper text before VxRuntimeException formats
	 * it, so a cause-only exception shows this default text and not the cause's message.
	 */
	public DeveloperException(String message, Throwable throwable) { super(message==null?Resources.format("DefaultDeveloper"):message,throwable); }
}
