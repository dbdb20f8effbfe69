/*
 * Formats localized messages whose templates come from a bundle named after this package, filling
 * in the given arguments through StringTools.formatMessage.
 */
package com.minetro.vitax.business.doc;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {
	private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());

	static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[])arguments);
	}
}
