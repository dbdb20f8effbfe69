/*
 * Converts UUIDs to and from 16-byte big-endian arrays, most significant half first, and to and
 * from strings. Null maps to an empty array or null string, and both map back to null.
 */
package com.minetro.vitax.util;

import java.util.UUID;

public class UUIDTools {

	/**
	 * Writes lon into b[pos..pos+7] big-endian: the lowest byte lands at pos+7, and each 8-bit
	 * shift moves the next byte one slot toward pos.
	 */
	private static byte[] toBytes(final long lon, final byte[] b, int pos) {
		long n = lon;
		for (int i = (pos + 7); i >= pos; i--) {
			b[i] = (byte) n;
			n >>>= 8;
		}
		return b;
	}

	public static byte[] toBytes(final UUID uid) {
		if (uid == null) {
			return new byte[0];
		}
		byte[] retval = new byte[16];
		toBytes(uid.getMostSignificantBits(), retval, 0);
		toBytes(uid.getLeastSignificantBits(), retval, 8);
		return retval;
	}

	public static UUID fromBytes(final byte[] data) {
		if ((data == null) || (data.length == 0)) {
			return null;
		}
		if (data.length != 16) {
			throw new IllegalArgumentException("Invalid UUID byte representation");
		}

		long msb = 0;
		long lsb = 0;
		for (int i = 0; i < 8; i++) {
			// The & 0xff stops sign extension, since byte -1 would otherwise set all 64 bits of
			// msb.
			msb = (msb << 8) | (data[i] & 0xff);
		}
		for (int i = 8; i < 16; i++) {
			lsb = (lsb << 8) | (data[i] & 0xff);
		}
		return new UUID(msb, lsb);
	}

	public static byte[] toBytes(final UUID... uids) {
		if ((uids == null) || (uids.length == 0)) {
			return new byte[0];
		}
		byte[] retval = new byte[16 * uids.length];
		for (int i = 0; i < uids.length; i++) {
			UUID uid = uids[i];
			// A null element yields an empty array, so nothing is copied and its 16-byte slot
			// stays all zero.
			byte[] bytes = toBytes(uid);
			System.arraycopy(bytes, 0, retval, (i * 16), bytes.length);
		}
		return retval;
	}

	public static UUID fromString(final String value) {
		if (StringTools.isEmpty(value)) {
			return null;
		}
		return UUID.fromString(value);
	}

	public static String toString(final UUID value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}
}
