/*
 * Looks up localized strings in one resource bundle, loaded once when the class is initialized. A
 * missing key returns the key wrapped in exclamation marks, e.g. !title!, instead of throwing.
 */
package com.minetro.vitax.business;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nMessages {
	private static final String BUNDLE_NAME = "com.minetro.vitax.business.com-minetro-vitax-business-Resources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private I18nMessages() {
	}

	public static String getString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (final MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
