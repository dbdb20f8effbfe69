package com.minetro.vitax.inventory.dto.api;

/**
 * Wraps one LANR value so that an HCP can hold a list of them.
 */
public interface ILanrNumber extends IVxDto {

	/**
	 * @return LANR - number
	 */
	String getLanr();

	/**
	 * @param lanr LANR - number
	 */
	void setLanr(String lanr);
}
