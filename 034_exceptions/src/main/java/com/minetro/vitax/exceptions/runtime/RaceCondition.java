package com.minetro.vitax.exceptions.runtime;

/**
 * A general RaceConditiopn exception. This exception is mostly meant for data transactions which are contingent
 * in nature and are taking place on different hosts. The basic operation is to be performed again
 */
public class RaceCondition extends ServiceException {

	private static final long serialVersionUID = -7144169953858310693L;
	
	/**
	 * Each constructor maps straight to ServiceException's matching one, with no default message
	 * added here.
	 */
	public RaceCondition(String message, Throwable throwable) { super(message, throwable); }
	public RaceCondition(String message) { super(message); }
	public RaceCondition(Throwable throwable) { super(throwable); }
}
