package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IActionCodeType;

/**
 * Action code bound to one participant and one run. The redeemed flag is a primitive boolean, so
 * it always has a value and cannot be unset. The type comes from the catalog rather than a free
 * string.
 */
public interface IActionCode extends IVxDto {

	/**
	 * @return has an action code been redeemed by the participant
	 */
	boolean isRedeemed();

	/**
	 * @param redeemed has an action code been redeemed by the participant
	 */
	void setRedeemed(boolean redeemed);

	/**
	 * @return the value of the action code
	 */
	String getValue();

	/**
	 * @param value the value of the action code
	 */
	void setValue(String value);

	/**
	 * @return identifier of the run the code has been generated for
	 */
	String getRunId();

	/**
	 * @param runId identifier of the run the code has been generated for
	 */
	void setRunId(String runId);

	/**
	 * @param actionCodeType the type of the action code
	 */
	void setActionCodeType(IActionCodeType actionCodeType);

	/**
	 * @return the type of the action code
	 */
	IActionCodeType getActionCodeType();

	/**
	 * @return the participant uid this action code is referenced to
	 */
	String getParicipantUid();

	/**
	 * @param paricipantUid the participant uid this action code is referenced to
	 */
	void setParicipantUid(String paricipantUid);
}
