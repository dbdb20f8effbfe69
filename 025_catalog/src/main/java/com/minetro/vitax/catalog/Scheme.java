package com.minetro.vitax.catalog;

/**
 * Represents a vaccination scheme that consists of an ordered series of 
 * vaccination dates. 
 * 
 *
 */
public interface Scheme extends CatalogEntry {

	/**
	 * Each numbered spacing is a count paired with the unit character of the getter that follows
	 * it.
	 */
	public int getSpacing1();
	public char getSpacing1Type();
	public int getSpacing2();
	public char getSpacing2Type();
	public int getSpacing3();
	public char getSpacing3Type();
	public int getSpacing4();
	public char getSpacing4Type();
	
	public int size();

	/**
	 * Returns the spacing (number of days / weeks / ... to wait) for the
	 * immunisation number i. Requires i >= 1 (i.e. only 1st/2nd/3rd/... booster
	 * can be retrieved).
	 * @param i number of immunization
	 * @return
	 */
	public Age getSpacing(int i);
}
