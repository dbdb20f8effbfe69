package com.minetro.vitax.util;

/**
 * Small helpers that fit nowhere else.
 */
public final class Misc {

	private Misc() {
	}

	/**
	 * Sleeps for the given milliseconds. An interrupt ends the sleep early and is kept in the
	 * thread's interrupted flag.
	 */
	public static void sleep(final long millis) {
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
