/*
 * Fixed set of five document kinds, with OTHER as the last constant.
 */
package com.jalmenex.life.inventory.dto;

public enum DocumentType {
	
	TERMS_AND_CONDITIONS,
	
	LICENSE_AGREEMENT,

	PRIVACY_STATEMENT,
	
	DECLARATION_OF_CONSENT,
	
	OTHER

}
