package com.minetro.vitax.io;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * <p>
 * Central reservoir class for all external resources. Use this class for all string resources.
 * </p>
 * 
 */
class Resources {

	/** The resources. */
	private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "." //$NON-NLS-1$
			+ Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader()); //$NON-NLS-1$

	/**
	 * Formats the given string.
	 * 
	 * @param resourceName
	 *          the resource name
	 * @param arguments
	 *          the arguments
	 * @return the string
	 */
	static String format(String resourceName, String... arguments) {
		// The bundle name passed above is
		// com.minetro.vitax.io.com-minetro-vitax-io-Resources. An unknown resourceName makes
		// getString throw MissingResourceException rather than return null.
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
