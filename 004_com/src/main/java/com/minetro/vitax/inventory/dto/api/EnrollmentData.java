package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IClient;

import javax.annotation.Nullable;

/**
 * Common enrollment view for patients, HCPs and institutions. The consent flags are nullable
 * Booleans, so null is a third state apart from false and must be checked before unboxing. Only
 * the confirm print setter is here; subtypes add the getter.
 */
public interface EnrollmentData extends IVxDto {

	/**
	 * @return identifier of desired add-on module
	 */
	String getIdentifierOfDesiredCMT();

	/**
	 * @return called SAM-client, if any
	 */
	IClient getActingSamClient();

	/**
	 * @return is action-code, if any
	 */
	String getActionCode();

	/**
	 * @return is gbt accepted?
	 */
	Boolean getAcceptGbt();

	/**
	 * @param acceptGbt is gbt accepted
	 */
	void setAcceptGbt(@Nullable Boolean acceptGbt);

	/**
	 * @return is privacy accepted?
	 */
	Boolean getAcceptPrivacy();

	/**
	 * @param acceptPrivacy is privacy accepted?
	 */
	void setAcceptPrivacy(@Nullable Boolean acceptPrivacy);

	/**
	 * @param confirmPrint is print accepted
	 */
	void setConfirmPrint(@Nullable Boolean confirmPrint);
}
