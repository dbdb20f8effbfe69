package com.minetro.vitax.resources;

/**
 * The Interface Label.
 * 
 */
public interface Label {

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public String getLabel();

	/**
	 * Gets the bundle.
	 * 
	 * @return the bundle
	 */
	public String getBundle();

	/**
	 * Gets the package.
	 * 
	 * @return the package
	 */
	public String getPackage();
}
