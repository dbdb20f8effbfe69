/*
 * Picks the first of two strings that has non-whitespace content.
 */
package com.minetro.vitax.client.cdpplugin.dto;

public class ValidationUtils {

	/**
	 * The chosen value is returned untrimmed. So (" a ", "x") gives " a ", ("  ", "x") gives "x",
	 * and two blanks give null.
	 */
	public static String buildNonEmptyStringValue(String primaryString, String optionalDefaultString) {
		if(primaryString != null && !primaryString.trim().isEmpty()) {
			return primaryString;
		}

		if(optionalDefaultString != null && !optionalDefaultString.trim().isEmpty()) {
			return optionalDefaultString;
		}

		return null;
	}
}
