package com.minetro.vitax.util;

import com.minetro.vitax.resources.DynamicResourceBundle;

import java.util.ResourceBundle;

class Resources {
	/**
	 * The bundle name is built from the package name, giving
	 * "com.minetro.vitax.util.com-minetro-vitax-util-Resources", and is loaded with this class's
	 * loader.
	 */
	private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "." + //$NON-NLS-1$
					Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, //$NON-NLS-1$
					Resources.class.getClassLoader());

	/**
	 * Looks up a message pattern by key and fills in the arguments through
	 * StringTools.formatMessage. Converter uses this for its error text.
	 */
	static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
