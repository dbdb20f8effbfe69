package com.minetro.vitax.xml;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {
	/**
	 * The bundle name is the package name plus that name with dots turned to hyphens, e.g.
	 * "com.minetro.vitax.xml.com-minetro-vitax-xml-Resources".
	 */
	private static ResourceBundle resources = new DynamicResourceBundle(
	        Resources.class.getPackage().getName()
	                + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources",
	        null, Resources.class.getClassLoader());


	static String format(final String resourceName, final String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}
}
