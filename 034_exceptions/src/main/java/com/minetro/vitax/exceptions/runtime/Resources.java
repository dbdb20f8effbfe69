package com.minetro.vitax.exceptions.runtime;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * A package specific and private resources file for the exception library
 */
class Resources {
	/**
	 * Base name e.g.
	 * com.minetro.vitax.exceptions.runtime.com-minetro-vitax-exceptions-runtime-Resources;
	 * an unknown key throws MissingResourceException.
	 */
	private static ResourceBundle resources = new DynamicResourceBundle(
			Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());
	
	static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
