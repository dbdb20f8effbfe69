/*
 * Enumerates five activation states; declaration order fixes each constant's ordinal value.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum ActivationState {
	INITIATED, ACTIVE, INACTIVE, ENDED, INVALID
}
