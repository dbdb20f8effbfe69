/*
 * Values for an invoice's documentType, one per kind of document.
 */
package com.jalmenex.life.client.data.invoice;

public enum DocumentType {
    INVOICE, CREDIT_NOTE, REMINDER, OTHER_INVOICE;
}
