/*
 * Names the two contract condition kinds, PATIENT_ORIENTED and FINANCIAL_ORIENT, carrying no data.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum ContractConditionType {
	PATIENT_ORIENTED, FINANCIAL_ORIENT
}
