package com.minetro.vitax.resources;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle that looks up its properties bundle on each access, so a change of the default
 * locale takes effect at once. Without a locale the current default locale is used. A missing
 * bundle or key makes getString throw MissingResourceException.
 */
public class DynamicResourceBundle extends ResourceBundle {

	private final String baseName;

	private final Locale locale;

	private final ClassLoader loader;

	public DynamicResourceBundle(String baseName, Locale locale, ClassLoader loader) {
		this.baseName = baseName;
		this.locale = locale;
		this.loader = loader == null ? DynamicResourceBundle.class.getClassLoader() : loader;
	}

	private ResourceBundle getBundle() {
		try {
			return ResourceBundle.getBundle(baseName, locale == null ? Locale.getDefault() : locale, loader);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	@Override
	protected Object handleGetObject(String key) {
		final ResourceBundle bundle = getBundle();
		if (bundle == null || !bundle.containsKey(key)) {
			return null;
		}
		return bundle.getObject(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		final ResourceBundle bundle = getBundle();
		return bundle == null ? Collections.<String> emptyEnumeration() : bundle.getKeys();
	}
}
