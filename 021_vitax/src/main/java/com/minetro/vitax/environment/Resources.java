/*
 * Formats localized messages for this package from a bundle loaded once per class load.
 */
package com.minetro.vitax.environment;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources
{

	/**
	 * Base name is package plus dashed package, e.g.
	 * "com.minetro.vitax.environment.com-minetro-vitax-environment-Resources".
	 */
	private static ResourceBundle resources = new DynamicResourceBundle(
			Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName()
					.replace('.', '-') + "-Resources", null, Resources.class.getClassLoader()
	);

	/**
	 * Locator uses this for its message when a looked-up name is no Context; the cast to Object[]
	 * passes the arguments as the varargs list, not as one element.
	 */
	static String format(String resourceName, String... arguments)
	{
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}

}
