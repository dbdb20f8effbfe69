/*
 * Serializable criteria for selecting invoices: a from and until time window and a list of owner
 * ids. Each field is null until set.
 */
package com.jalmenex.life.invoice.dto;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class InvoiceFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateTime from;
    private DateTime until;
    /**
     * Stored as given; the getter returns the same list reference, not a copy.
     */
    private List<String> ownerIds;

    public DateTime getFrom() {
        return from;
    }

    public void setFrom(DateTime from) {
        this.from = from;
    }

    public DateTime getUntil() {
        return until;
    }

    public void setUntil(DateTime until) {
        this.until = until;
    }

    public List<String> getOwnerIds() {
        return ownerIds;
    }

    public void setOwnerIds(List<String> ownerIds) {
        this.ownerIds = ownerIds;
    }
}
