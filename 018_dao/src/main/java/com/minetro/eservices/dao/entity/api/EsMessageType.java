/*
 * Two constants, TEXT and BILLING, with no code or data attached.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsMessageType {
	TEXT, BILLING;
}
