package com.minetro.vitax.util;

/**
 * Array helpers.
 */
public final class ArrayTools {

	private ArrayTools() {
	}

	/**
	 * Joins the arrays in argument order. Null arrays are skipped.
	 */
	public static byte[] concat(final byte[]... arrays) {
		int length = 0;
		for (final byte[] a : arrays) {
			length += a == null ? 0 : a.length;
		}
		final byte[] result = new byte[length];
		int pos = 0;
		for (final byte[] a : arrays) {
			if (a != null) {
				System.arraycopy(a, 0, result, pos, a.length);
				pos += a.length;
			}
		}
		return result;
	}
}
