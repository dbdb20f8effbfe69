/*
 * The four kinds of event a ContractEventDto can carry.
 */
package com.minetro.vitax.inventory.dto.wrapper;

public enum ContractEventType {
	TERMS_UPDATED,
	CONTRACT_ACTIVATED,
	CONTRACT_DEACTIVATED,
	CONTRACT_MODULE_ENDING
}
