/*
 * A RaceCondition for an MDO key that is not available; each constructor passes its arguments
 * unchanged to the matching RaceCondition constructor and adds no default text.
 */
package com.minetro.vitax.exceptions.runtime;

public class MdoKeyNotAvailableException extends RaceCondition {

	private static final long serialVersionUID = 5271562688711718188L;

	public MdoKeyNotAvailableException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public MdoKeyNotAvailableException(String message) {
		super(message);
	}
	
	public MdoKeyNotAvailableException(Throwable throwable) {
		super(throwable);
	}
}
