package com.minetro.vitax.util;

import java.awt.Color;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convertion utilities.
 */
public class Converter {
	private static final Logger log = LoggerFactory.getLogger(Converter.class);

	/**
	 * Available conversion digits.
	 */
	final static char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Provide the corresponding hexadecimal string representation from a color.
	 * 
	 * @param c
	 *            The color to be converted.
	 * @return The hexadecimal string corresponding to the color.
	 */
	public static String toHexString(Color c) {
		StringBuilder buffer = new StringBuilder();
		buffer.append('#');

		String red = Long.toHexString(c.getRed());
		// Each component is 0..255, so at most one leading zero is needed. Color(255, 8, 0) gives
		// "#ff0800".
		if (red.length() < 2) {
			buffer.append('0');
		}
		buffer.append(red);

		String green = Long.toHexString(c.getGreen());
		if (green.length() < 2) {
			buffer.append('0');
		}
		buffer.append(green);

		String blue = Long.toHexString(c.getBlue());
		if (blue.length() < 2) {
			buffer.append('0');
		}
		buffer.append(blue);

		return buffer.toString();
	}

	/**
	 * Converts a long value to a hexadecimal string (using just enough bits).
	 * 
	 * @param n
	 *            A long value to be converted.
	 * @param bits
	 *            A bit size. Must be a multiple of 4 bits.
	 * @return A hexadecimal string representation of a value.
	 */
	public static String toHexString(long n, int bits) {
		long myn = n;
		// A negative value gets 2^bits added, giving its two's complement at that width. Byte -1
		// with 8 bits becomes 255, which gives "FF".
		if (myn < 0)
			myn += 1L << bits;
		// Only bits/4 digits are written, so higher bits are dropped. 0x1234 with 8 bits gives
		// "34".
		char[] s = new char[bits / 4];
		for (int i = 0; i < bits / 4; i++) {
			int b = (int) (myn & 0xF);
			s[s.length - i - 1] = digits[b];
			myn >>= 4;
		}
		return new String(s);
	}

	/**
	 * Converts an array of binary data into its hexadecimal string
	 * representation, separating each character by a delimiter.
	 * 
	 * @param data
	 *            An array of bytes to be converted.
	 * @param delimiter
	 *            Delimiter string to insert between bytes.
	 * @return A hexadecimal string representation of a byte array.
	 */
	public static String toHex(byte[] data, String delimiter) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// The delimiter goes only between bytes. A null delimiter means none.
			if (i > 0 && delimiter != null)
				b.append(delimiter);
			b.append(toHexString(data[i], 8));
		}
		return b.toString();
	}

	/**
	 * Converts a hexadecimal string to an array of binary data. Assumes that
	 * each byte is separated by the same delimiter.
	 * 
	 * @param inString
	 *            A string to be converted.
	 * @param delimiter
	 *            Delimiter string that is present between bytes.
	 * @return An array of bytes that has been converted from the string with
	 *         the given delimiter.
	 */
	public static byte[] fromHex(String inString, String delimiter) {
		int delimiterLength = delimiter != null ? delimiter.length() : 0;
		byte[] data;
		if (delimiterLength == 0) {
			String s;
			// An odd length gets a leading zero, so "ABC" becomes bytes 0x0A, 0xBC.
			if (inString.length() % 2 == 1)
				s = "0" + inString;
			else
				s = inString;
			int numBytes = s.length() / 2;
			data = new byte[numBytes];
			for (int i = numBytes - 1; i >= 0; i--) {
				// delimiterLength is 0 in this branch, so pair i starts at offset 2*i.
				String subString = s.substring(i * (2 + delimiterLength), i * (2 + delimiterLength) + 2);
				data[i] = (byte) Integer.parseInt(subString, 16);
			}
		} else {
			// The delimiter is quoted, so characters like "." or "|" match literally. Empty
			// fields become 0, and split drops trailing empty fields. With ":",
			// "0A::FF" gives 0x0A, 0, 0xFF.
			String[] values = inString.split(Pattern.quote(delimiter));
			data = new byte[values.length];
			for (int i = 0; i < values.length; i++) {
				String value = values[i];
				if ("".equals(value))
					data[i] = 0;
				else
					data[i] = (byte) Integer.parseInt(value, 16);
			}
		}

		return data;
	}

	/**
	 * Prints the data into the log stream
	 * 
	 * @param data
	 *            the data to print
	 */
	public static void printData(byte[] data) {
		// Logs 16 bytes per row: hex values, then padding of three spaces for each missing byte,
		// then characters. Each row is a single debug call.
		int n, i;
		final int rowSize = 16;

		for (n = 0; n < data.length; n += rowSize) {
			StringBuilder row = new StringBuilder();
			for (i = 0; i < rowSize && n + i < data.length; i++) {
				row.append(Converter.toHexString(data[n + i], 8));
				row.append(" ");
			}
			while (i++ < rowSize) {
				row.append("   ");
			}
			for (i = 0; i < rowSize && n + i < data.length; i++) {
				char c = (char) (data[n + i] & 0xFF);
				if (c < 0)
					c += 256;
				// Characters below 0x20 are shown as ".".
				if (c < 0x20)
					row.append(".");
				else
					row.append(c);
			}
			log.debug(row.toString());
		}
	}

	/**
	 * Converts collection to be homogeneous.
	 * 
	 * @param c
	 *            the collection to convert
	 * @return a view of c as a Collection of runtime type targetClass.
	 */
	public static <T> Collection<T> convert(final Collection<? super T> c, Class<T> targetClass, boolean editable) {
		// Every non-null element must be an instance of targetClass, otherwise
		// IllegalArgumentException is thrown. Nulls are allowed.
		for (Object o : c) {
			if (o != null && !targetClass.isAssignableFrom(o.getClass())) {
				throw new IllegalArgumentException(Resources.format("IncompatibleElement(class)", o.getClass().getName()));
			}
		}
		// Both results are views of c, not copies. The checked view rejects later elements of the
		// wrong type with ClassCastException.
		if (editable) {
			return Collections.checkedCollection((Collection<T>) c, targetClass);
		} else {
			return Collections.unmodifiableCollection((Collection<T>) c);
		}
	}
}
