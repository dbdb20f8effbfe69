/*
 * Looks up message templates by name in a resource bundle named from this package, for example
 * com.minetro.vitax.cache.com-minetro-vitax-cache-Resources, and fills in string arguments.
 */
package com.minetro.vitax.cache;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

	private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "."
			+ Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class
			.getClassLoader());

	static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}

}
