/*
 * Values for an invoice's entryChannel field, one per entry route.
 */
package com.jalmenex.life.client.data.invoice;

public enum InvoiceEntryChannel {
    EINVOICE, UPLOAD, MAIL;
}
