/*
 * Loads one package-specific resource bundle through DynamicResourceBundle when the class is
 * initialized and fills message templates from it using StringTools.formatMessage.
 */
package com.minetro.vitax.office;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {
    /**
     * The bundle name is built from the package. For this package it is
     * "com.minetro.vitax.office.com-minetro-vitax-office-Resources".
     */
    private static final ResourceBundle resources = new DynamicResourceBundle(
            Resources.class.getPackage().getName() + '.' + Resources.class.getPackage().getName().replace( '.', '-' ) + "-Resources",
            null, 
            Resources.class.getClassLoader() 
            );
    
    /**
     * The template argument is a key into the bundle; the String varargs are passed on to
     * formatMessage as an Object array.
     */
    public static String format( String template, String ... args ) {
        return StringTools.formatMessage( resources.getString( template ), (Object[]) args );
    }
}
