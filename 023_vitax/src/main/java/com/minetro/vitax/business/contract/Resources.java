package com.minetro.vitax.business.contract;

import com.minetro.vitax.resources.DynamicResourceBundle;
import com.minetro.vitax.util.StringTools;

import java.util.ResourceBundle;

class Resources {

	/**
	 * The bundle name is derived from the package name: for package a.b the name becomes
	 * a.b.a-b-Resources.
	 */
	private static final ResourceBundle resources = new DynamicResourceBundle( Resources.class.getPackage().getName() + '.' + Resources.class.getPackage().getName().replace( '.', '-' ) + "-Resources", null, Resources.class.getClassLoader() );

	/**
	 * Formats the template replacing the variables with the arguments.
	 * 
	 * @param template
	 *            The template with the variables
	 * @param args
	 *            The arguments replacing the variables in the template
	 * @return The formatted template
	 */
	public static String format( final String template, final String... args ) {
		// The template argument is a bundle key. The text that actually gets formatted is the
		// bundle entry, not the argument.
		return StringTools.formatMessage( resources.getString( template ), (Object[]) args );
	}

}
