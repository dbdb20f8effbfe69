/*
 * Two values for a matching request's context: an appointment or an invoice.
 */
package com.jalmenex.life.participant.dto;

public enum MatchingRequestContext {
    APPOINTMENT,
    INVOICE
}
