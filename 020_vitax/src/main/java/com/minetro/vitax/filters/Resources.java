/*
 * Loads the filters package's message bundle once, at class initialization, and formats its
 * entries with arguments through StringTools.formatMessage.
 */
package com.minetro.vitax.filters;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

	/**
	 * Base name: "com.minetro.vitax.filters.com-minetro-vitax-filters-Resources".
	 */
	private static ResourceBundle resources =
            new DynamicResourceBundle(Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());

    /**
     * getString throws MissingResourceException for a missing key. The Object[] cast passes the
     * strings as separate arguments.
     */
    static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}

}
