package com.minetro.vitax.exceptions;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

/**
 * Local holding class for exception-based resources
 * 
 */
class Resources
{
  /**
   * Base name is built from the package, e.g.
   * com.minetro.vitax.exceptions.com-minetro-vitax-exceptions-Resources; created once at
   * class load.
   */
  private static ResourceBundle resources = new DynamicResourceBundle(Resources.class.getPackage().getName() + "."
      + Resources.class.getPackage().getName().replace('.', '-') + "-Resources", null,
      Resources.class.getClassLoader());

  /**
   * Formats a resource message, given an key and some arguments.
   * 
   * @param resourceName
   *          the key for the error
   * @param arguments
   *          the arguments, if any
   * @return a String describing for the format the given arguments
   */
  static String format(String resourceName, String... arguments)
  {
    // getString throws MissingResourceException for an unknown key, so a missing key fails the
    // exception's construction.
    return StringTools.formatMessage(resources.getString(resourceName), (Object[]) arguments);
  }
}
