/*
 * Names four contract document kinds plus an OTHER constant, with no attached data.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum ContractDocumentType {
    TERMS_AND_CONDITIONS, LICENSE_AGREEMENT, PRIVACY_STATEMENT, DECLARATION_OF_CONSENT, OTHER
}
