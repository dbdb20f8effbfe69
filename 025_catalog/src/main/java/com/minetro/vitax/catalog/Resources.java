/*
 * Loads this package's message bundle once and formats its entries with the given arguments.
 */
package com.minetro.vitax.catalog;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * Internal utility class, provides access to the resources.
 * 
 *
 */
class Resources {

	/**
	 * The bundle name resolves to "com.minetro.vitax.catalog.com-minetro-vitax-catalog-Resources".
	 */
	private static ResourceBundle resources = 
			new DynamicResourceBundle(Resources.class.getPackage().getName() + '.' +
					Resources.class.getPackage().getName().replace('.', '-') + "-Resources", 
					null, 
					Resources.class.getClassLoader());
	
	static String format(final String resourceName, final String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
