package com.minetro.vitax.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * String helpers: emptiness, message formatting, word joining, hex conversion, splitting and
 * readable forms of objects for logs.
 */
public final class StringTools {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private StringTools() {
	}

	/**
	 * True for null and for the empty string. Blanks count as content.
	 */
	public static boolean isEmpty(final CharSequence value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Fills the arguments into a {@link MessageFormat} pattern. A null pattern gives null.
	 */
	public static String formatMessage(final String pattern, final Object... arguments) {
		if (pattern == null) {
			return null;
		}
		if (arguments == null || arguments.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, arguments);
	}

	/**
	 * Appends a word, separated from existing content by a blank. Null or empty words are skipped.
	 */
	public static StringBuilder appendWord(final StringBuilder b, final String word) {
		return appendWords(b, " ", word);
	}

	/**
	 * Appends the words, each separated from existing content by the delimiter. Null or empty words
	 * are skipped.
	 */
	public static StringBuilder appendWords(final StringBuilder b, final String delimiter, final String... words) {
		if (words != null) {
			for (final String word : words) {
				if (!isEmpty(word)) {
					if (b.length() > 0) {
						b.append(delimiter);
					}
					b.append(word);
				}
			}
		}
		return b;
	}

	/**
	 * Lower case hex digits of the bytes, separated by the separator. Null gives an empty string.
	 */
	public static String toHexString(final byte[] data, final String separator) {
		final StringBuilder b = new StringBuilder();
		if (data != null) {
			for (final byte d : data) {
				if (b.length() > 0 && separator != null) {
					b.append(separator);
				}
				b.append(HEX[(d >> 4) & 0x0f]).append(HEX[d & 0x0f]);
			}
		}
		return b.toString();
	}

	/**
	 * Lower case hex digits of the value, padded with zeros to the given number of digits. A
	 * negative value is cut to those digits, so byte -1 with 2 digits gives "ff".
	 */
	public static String toHexString(final long value, final int digits) {
		long v = value;
		if (v < 0 && digits < 16) {
			v &= (1L << (4 * digits)) - 1;
		}
		final StringBuilder b = new StringBuilder(Long.toHexString(v));
		while (b.length() < digits) {
			b.insert(0, '0');
		}
		return b.toString();
	}

	/**
	 * Parses hex digits into bytes. An optional "0x" prefix and blanks, colons or dashes between the
	 * bytes are ignored.
	 */
	public static byte[] parseHexString(final String hex) {
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) {
			s = s.substring(2);
		}
		s = s.replaceAll("[\\s:-]", "");
		if (s.length() % 2 != 0) {
			throw new NumberFormatException("Odd number of hex digits: " + hex);
		}
		final byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < result.length; i++) {
			final int hi = Character.digit(s.charAt(2 * i), 16);
			final int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new NumberFormatException("Not a hex string: " + hex);
			}
			result[i] = (byte) ((hi << 4) | lo);
		}
		return result;
	}

	/**
	 * Log text of a method call, e.g. "get(1, x)".
	 */
	public static String toInvokeLog(final String method, final Object... args) {
		final StringBuilder b = new StringBuilder(method).append('(');
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (i > 0) {
					b.append(", ");
				}
				b.append(toReadableString(args[i]));
			}
		}
		return b.append(')').toString();
	}

	/**
	 * Escapes the HTML special characters and turns line breaks into &lt;br&gt;. Null gives an empty
	 * string.
	 */
	public static String toHTML(final String text) {
		if (text == null) {
			return "";
		}
		final StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '&':
				b.append("&amp;");
				break;
			case '"':
				b.append("&quot;");
				break;
			case '\r':
				break;
			case '\n':
				b.append("<br>");
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Splits at each occurrence of the separator (taken literally). Empty parts are kept.
	 */
	public static String[] split(final String text, final String separator) {
		return split(text, separator, false);
	}

	/**
	 * Splits at each occurrence of the separator character. Empty parts are kept.
	 */
	public static String[] split(final String text, final char separator) {
		return split(text, String.valueOf(separator), false);
	}

	/**
	 * Splits at each occurrence of the separator (taken literally), trimming the parts if asked.
	 * Null gives an empty array.
	 */
	public static String[] split(final String text, final String separator, final boolean trim) {
		if (text == null) {
			return new String[0];
		}
		final List<String> parts = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = text.indexOf(separator, start)) >= 0 && !separator.isEmpty()) {
			parts.add(trim ? text.substring(start, pos).trim() : text.substring(start, pos));
			start = pos + separator.length();
		}
		parts.add(trim ? text.substring(start).trim() : text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/**
	 * Replaces every occurrence of the search text (taken literally). Null text gives null.
	 */
	public static String replace(final String text, final String search, final String replacement) {
		if (text == null || isEmpty(search)) {
			return text;
		}
		return text.replace(search, replacement);
	}

	/**
	 * Readable form of a value for logs and messages: null, arrays, collections and maps element by
	 * element, calendars as their date, everything else through toString.
	 */
	public static String toReadableString(final Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof byte[]) {
			return toHexString((byte[]) value, " ");
		}
		if (value.getClass().isArray()) {
			final StringBuilder b = new StringBuilder("[");
			for (int i = 0; i < Array.getLength(value); i++) {
				if (i > 0) {
					b.append(", ");
				}
				b.append(toReadableString(Array.get(value, i)));
			}
			return b.append(']').toString();
		}
		if (value instanceof Collection) {
			final StringBuilder b = new StringBuilder("[");
			for (final Iterator<?> i = ((Collection<?>) value).iterator(); i.hasNext();) {
				b.append(toReadableString(i.next()));
				if (i.hasNext()) {
					b.append(", ");
				}
			}
			return b.append(']').toString();
		}
		if (value instanceof Map) {
			final StringBuilder b = new StringBuilder("{");
			for (final Iterator<? extends Map.Entry<?, ?>> i = ((Map<?, ?>) value).entrySet().iterator(); i.hasNext();) {
				final Map.Entry<?, ?> e = i.next();
				b.append(toReadableString(e.getKey())).append('=').append(toReadableString(e.getValue()));
				if (i.hasNext()) {
					b.append(", ");
				}
			}
			return b.append('}').toString();
		}
		if (value instanceof Calendar) {
			return String.valueOf(((Calendar) value).getTime());
		}
		return value.toString();
	}

	/**
	 * Appends a readable form of the object. Plain values (strings, numbers, dates, enums, arrays,
	 * collections, ...) are appended as {@link #toReadableString(Object)}; other objects as their
	 * fields, each "name=value" followed by a comma, so the builder ends with a comma.
	 */
	public static void genericToString(final Object object, final StringBuilder b) {
		if (object == null || isPlain(object)) {
			b.append(toReadableString(object));
			return;
		}
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (final Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				b.append(field.getName()).append('=');
				try {
					field.setAccessible(true);
					final Object value = field.get(object);
					b.append(value == object ? "this" : toReadableString(value));
				} catch (final Exception e) {
					b.append('?');
				}
				b.append(',');
			}
		}
	}

	private static boolean isPlain(final Object o) {
		return o instanceof CharSequence || o instanceof Number || o instanceof Boolean || o instanceof Character
				|| o instanceof Enum || o instanceof Date || o instanceof Calendar || o instanceof Collection
				|| o instanceof Map || o.getClass().isArray() || o.getClass().getName().startsWith("java.");
	}
}
