package com.minetro.vitax.inventory.dto.enumeration;

/**
 * Enumeration for the possible states of an inventory network.
 */
public enum NetworkState {
	/**
	 * Only INITIATED, ACTIVE, INACTIVE and ENDED match names in ActivationState.
	 */
	INITIATED, ACTIVE, INACTIVE, ENDED, NOT_ENROLLED
}
