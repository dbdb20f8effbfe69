/*
 * A DeveloperException for failed conditions, with its own default text.
 */
package com.minetro.vitax.exceptions.runtime;

public class BadConditionException extends DeveloperException {

	private static final long serialVersionUID = 3361946376018048383L;

	public BadConditionException(String message, Throwable throwable) {
		// A null message is replaced by DefaultBadCondition here, before DeveloperException sees
		// it, so new BadConditionException(cause) carries the DefaultBadCondition text.
		super(message==null?Resources.format("DefaultBadCondition"):message, throwable);
	}
	public BadConditionException(String message) { this(message,null); }
	public BadConditionException(Throwable throwable) { this(null,throwable); }
	public BadConditionException() { this(null,null); }

}
