package com.minetro.vitax.inventory.dto.api;

import com.minetro.vitax.inventory.dto.catalog.api.IContractModuleTypeDocument;

import java.util.Date;

/**
 * Confirmation of a contract module type document.
 */
public interface IConfirmation extends IVxDto {
	/**
	 * @return contract module type document of this confirmation
	 */
	IContractModuleTypeDocument getDocument();

	/**
	 * @param document contract module type document to confirm
	 */
	void setDocument(IContractModuleTypeDocument document);

	/**
	 * @return date when this confirmation has been done
	 */
	Date getConfirmedAt();

	/**
	 * @param confirmedAt date when this confirmation has been done
	 */
	void setConfirmedAt(Date confirmedAt);
}
