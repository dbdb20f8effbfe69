/*
 * Loads the bundle named after a class from a resources subpackage; for example, class a.b.Foo
 * resolves to base name a/b/resources/Foo.
 */
package com.minetro.vitax.client.fxAssistant;

import java.util.ResourceBundle;

public class ResourceLoader
{
	public final static ResourceBundle getBundle(final Class clazz)
	{
		String packageName = clazz.getPackage().getName();
		String onlyClassName = clazz.getSimpleName();
		String bundleStr = packageName+".resources."+onlyClassName;
		String className = bundleStr.replaceAll("\\.", "/");
		return ResourceBundle.getBundle(className);
	}
}
