/*
 * Looks up localized texts from one resource bundle. The default bundle is loaded once when the
 * class is first used. For another locale, a bundle for that locale is loaded, and if its language
 * does not match, the base bundle is used instead. A missing key returns the key wrapped in '!'
 * rather than throwing.
 */
package com.minetro.vitax.eservices.service;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nMessages {
	private static final String BUNDLE_NAME = "com.minetro.vitax.eservices.service.Resources"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private I18nMessages() {
	}

	public static String getString(final String key, final Locale locale) {
		// If the requested locale equals the default bundle's locale, that bundle is reused with
		// no new lookup.
		if (locale.equals(RESOURCE_BUNDLE.getLocale())) {
			return getString(key);
		} else {
			ResourceBundle messages = null;
			try {
				messages = ResourceBundle.getBundle(BUNDLE_NAME, locale);
				// Example: a request for French with no French bundle may fall back to the default
				// locale's bundle, such as German. The languages differ, so the base bundle is
				// loaded instead.
				if (messages != null && !messages.getLocale().getLanguage().equals(locale.getLanguage())) {
					/*
					 * No bundle matches the requested language, so use the
					 * base bundle instead of the fallback locale
					 */
					final ResourceBundle defaultMessages = ResourceBundle.getBundle(BUNDLE_NAME, new Locale(""));
					if (defaultMessages != null) {
						messages = defaultMessages;
					}
				}
			} catch (final Exception e) {
				// nop
			}

			if (messages == null) {
				return getString(RESOURCE_BUNDLE, key);
			} else {
				return getString(messages, key);
			}
		}
	}

	public static String getString(final String key) {
		return getString(RESOURCE_BUNDLE, key);
	}

	private static String getString(final ResourceBundle bundle, final String key) {
		try {
			return bundle.getString(key);
		} catch (final MissingResourceException e) {
			// Example: a missing key "a.b" gives "!a.b!", which marks the gap where the text is
			// shown.
			return '!' + key + '!';
		}
	}
}
