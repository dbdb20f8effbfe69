package com.minetro.vitax.resources;

import java.util.Locale;

/**
 * The Interface Localizable.
 * 
 * 
 */
public interface Localizable {

	/**
	 * To localized string.
	 * 
	 * @param locale
	 *          the locale
	 * @param arguments
	 *          the arguments
	 * @return the string
	 */
	String toLocalizedString(Locale locale, Object... arguments);
}
