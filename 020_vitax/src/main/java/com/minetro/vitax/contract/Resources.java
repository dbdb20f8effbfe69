/*
 * Loads the package's message bundle once, when the class initializes. The package's enums use
 * format for their error messages and display names.
 */
package com.minetro.vitax.contract;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

	/**
	 * The base name repeats the package with dots turned into dashes:
	 * "com.minetro.vitax.contract.com-minetro-vitax-contract-Resources".
	 */
	private static ResourceBundle resources =
            new DynamicResourceBundle(Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());

    /**
     * getString throws MissingResourceException for a missing key. The Object[] cast hands the
     * strings over as separate formatting arguments.
     */
    static String format(String resourceName, String... arguments) {
		return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
	}

}
