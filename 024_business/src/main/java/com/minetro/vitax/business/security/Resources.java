/*
 * Loads this package's message bundle and formats messages by key, substituting string arguments.
 */
package com.minetro.vitax.business.security;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {
	private final static ResourceBundle resources = new DynamicResourceBundle(
			Resources.class.getPackage().getName() + '.' + Resources.class.getPackage().getName().replace('.', '-')
					+ "-Resources",
			null, Resources.class.getClassLoader());

	public static String format(final String template, final String... args) {
		return StringTools.formatMessage(resources.getString(template), (Object[]) args);
	}
}
