package com.minetro.vitax.inventory.validation.annotation;

/**
 * Enum to describe the set of possible values for a certain property.
 *
 *
 */
public enum DataOptions {
	/** Mandatory */
	M,
	/** Mandatory valid for update */
	M_UP,
	/** Optional valid for update and deletion */
	O_UP_DEL, INTERN,
	/** Mandatory if exists property set to true */
	M_IfExists,
	/** Mandatory valid for update if exists property set to true */
	M_UP_IFExists,
	/** Mandatory if doesn't exists in create mode */
	M_IFNotExistsCreate;
}
