/*
 * Loads the package's resource bundle once, when the class is initialized, and fills its templates
 * with arguments.
 */
package com.minetro.vitax.business.data;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * The bundle name is built from the package name. For example, com.minetro.vitax.business.data
 * gives com.minetro.vitax.business.data.com-minetro-vitax-business-data-Resources.
 */
class Resources {
    private static final ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName()
            + '.' + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null, Resources.class.getClassLoader());

    public static String format(String template, String... args) {
        // The template is a bundle key; an absent key makes getString throw
        // MissingResourceException. The cast passes the arguments as separate values.
        return StringTools.formatMessage(resources.getString(template), (Object[]) args);
    }
}
