/*
 * Label keys for invoice texts: each constant reports its own name as its label, "Invoice" as its
 * bundle and "client" as its package. Renaming a constant therefore changes its label key.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.resources.Label;

public enum InvoiceLabel implements Label {

	SENDER_NAME,
	CREATOR_NAME,
	USER_NAME,
	
	CREATOR_UID,
	CREATOR_NUMBER,
	
	ERROR_MESSAGE,
	CLIENT_ERROR,
	
	STATUS,
	
	RECEIVED_DATE,
	SEND_DATE,
	
	ADDRESS,
	
	PHONE,
	EMAIL,
	ERROR,
	
	
	
	
	/**
	 * The unique identifier of the recipient
	 */
	RECIPIENT_UID,

	/**
	 * The number of the recipient
	 */
	RECIPIENT_NUMBER;
	
	@Override
	public String getLabel() {
		return this.name();
	}

	@Override
	public String getBundle() {
		return "Invoice";
	}

	@Override
	public String getPackage() {
		return "client";
	}
	
}
