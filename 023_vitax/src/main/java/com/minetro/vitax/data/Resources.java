/*
 * Loads one package-level resource bundle once, at class initialization, and formats its strings
 * with arguments.
 */
package com.minetro.vitax.data;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

    /**
     * The bundle name repeats the package with dashes:
     * com.minetro.vitax.data.com-minetro-vitax-data-Resources.
     */
    private static ResourceBundle resources = new DynamicResourceBundle(
            Resources.class.getPackage().getName() + "." + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());

    static String format(String resourceName, String... arguments) {
        // The Object[] cast passes the strings as separate format arguments rather than as one
        // array argument.
        return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
    }
}
