package com.minetro.vitax.dao.contract;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * A wrapper class for easy access to a {@link ResourceBundle}.
 */
class Resources {

	/**
	 * The resources to get the values from
	 */
	private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "."
			+ Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class
					.getClassLoader());

	/**
	 * Retrieves a value from the resources and applies optional arguments to it
	 * 
	 * @param resourceName
	 *            the name of the value to retrieve
	 * @param arguments
	 *            the optional arguments to apply to the retrieved value
	 * 
	 * @return the retrieved and formatted value
	 */
	static String format(String resourceName, String... arguments) {
		// The bundle name is the package name plus the package name with dots turned into hyphens,
		// plus "-Resources". For example, package a.b gives "a.b.a-b-Resources". The cast makes
		// the String array the varargs array itself, not a single element.
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
