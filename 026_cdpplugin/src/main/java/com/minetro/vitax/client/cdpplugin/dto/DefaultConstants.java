/*
 * Fixed fallback strings for the postal code, unset and unknown values, the state and empty text.
 */
package com.minetro.vitax.client.cdpplugin.dto;

public class DefaultConstants {

	public static final String POSTAL_CODE = "00000";
	public static final String NOT_SET = "(Nicht angegeben)";
	public static final String UNKNOWN = "Unbekannt";
	public static final String STATE = "Rheinland-Pfalz";
	public static final String EMPTY = "";
}
