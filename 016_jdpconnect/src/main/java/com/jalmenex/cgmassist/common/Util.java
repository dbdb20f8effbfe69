package com.jalmenex.cgmassist.common;

import java.util.Collection;
import java.util.Iterator;

public class Util {

	/**
	 * Joins the string values of the elements, e.g. "a,b" for a and b with separator ",".
	 */
	public static String join(Collection<?> values, String separator) {
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = values.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
			if (it.hasNext()) sb.append(separator);
		}
		return sb.toString();
	}

	/**
	 * @return the text of the throwable, "" for null
	 */
	public static String toString(Throwable t) {
		return t == null ? "" : t.toString();
	}
}
