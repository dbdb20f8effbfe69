/*
 * Enumerates NONE, UNIVERSAL and INDIVIDUAL as the choices for whether activation requires a code.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum NeedsCodeForActivationType {
	NONE, UNIVERSAL, INDIVIDUAL
}
