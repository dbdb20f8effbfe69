/*
 * A CancellationException subtype for cancellations requested by the user, distinguishable by
 * type.
 */
package com.minetro.vitax.util;

import java.util.concurrent.CancellationException;

public class UserCanceledException extends CancellationException {

	private static final long serialVersionUID = -6290829512937783154L;

	public UserCanceledException() {
		super();
	}

	public UserCanceledException(final String message) {
		super(message);
	}
}
