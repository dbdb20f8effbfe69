/*
 * A JAAS callback handler that answers name and password callbacks with the fixed username and
 * password given at construction. Any other callback type is rejected. The password is copied on
 * entry, and the copy is zeroed when the object is finalized.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import java.util.Arrays;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class SimpleUsernamePasswordHandler
		implements CallbackHandler {
	private final transient String username;
	private final transient char[] password;

	public SimpleUsernamePasswordHandler(final String username, final char[] password) {
		if (username == null)
			throw new BadArgumentException(Resources.format("IllegalArgumentNullFor(field)", "username"));
		this.username = username;
		if (password == null)
			throw new BadArgumentException(Resources.format("IllegalArgumentNullFor(field)", "password"));
		// Cloned, so clearing or changing the caller's array later does not affect this handler.
		this.password = password.clone();
	}

	public SimpleUsernamePasswordHandler(final String username, final String password) {
		// A null String maps to a null array, so both constructors reject a null password the same
		// way.
		this(username, password == null ? null : password.toCharArray());
	}

	@Override
	public void handle(Callback[] callbacks)
			throws UnsupportedCallbackException {
		// Callbacks are filled in order, so an unsupported one throws after earlier ones were
		// already answered. An empty array does nothing.
		for (final Callback callback : callbacks)
			if (callback instanceof NameCallback) {
				final NameCallback namecallback = (NameCallback) callback;
				namecallback.setName(this.username);
			} else if (callback instanceof PasswordCallback) {
				final PasswordCallback passwordcallback = (PasswordCallback) callback;
				passwordcallback.setPassword(password);
			} else
				throw new UnsupportedCallbackException(callback, Resources.format("UnkownCallbackType(classname)", callback.getClass().getCanonicalName()));
	}

	@Override
	protected void finalize() {
		// Overwrites the held password copy with zero characters when the handler is finalized; no
		// other method clears it.
		Arrays.fill(password, (char) 0);
	}

}
