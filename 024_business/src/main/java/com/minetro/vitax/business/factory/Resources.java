/*
 * Formats localized messages for this package from a resource bundle whose name is built from the
 * package name.
 */
package com.minetro.vitax.business.factory;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

	/**
	 * For a package a.b the bundle name becomes a.b.a-b-Resources.
	 */
	private static final ResourceBundle resources = new DynamicResourceBundle(
	                                                                          Resources.class.getPackage().getName() + '.' + Resources.class.getPackage().getName().replace('.', '-') + "-Resources",
	                                                                          null, Resources.class.getClassLoader());

	public static String format(String template, String... args) {
		// A key absent from the bundle makes getString throw MissingResourceException; args fill
		// the template's placeholders.
		return StringTools.formatMessage(resources.getString(template), (Object[]) args);
	}
}
