package com.minetro.vitax.client.data;

import com.minetro.vitax.util.StringTools;

import java.util.Date;

import javax.persistence.Entity;

/**
 * Entity for invoice recordings to store info about recordings offered to local application.
 */
@Entity
public class InvoiceRecording extends Recording {

	private static final long serialVersionUID = -7237874013476710512L;
	private String invoiceNumber;
    private Date invoiceDate;
    private String invoiceTotal;
    /**
     * Defaults to "EUR", but InvoiceRecordingHandler overwrites it with the invoice amount's
     * currency, which may be null.
     */
    private String currency = "EUR";
    private String invoiceUid;
    private String physician;


    /**
     * Ctor. with specific entity type.
     */
    public InvoiceRecording() {
        // The no-arg constructor, also used when the persistence provider loads rows, always fixes
        // the type to ESINVOICE.
        super(Recording.RecordingType.ESINVOICE);
    }

    /**
     * @return the invoiceNumber
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * @param invoiceNumber the invoiceNumber to set
     */
    public void setInvoiceNumber(String invoiceNumber) {
        // Non-empty numbers are trimmed, e.g. " 4711 " becomes "4711". Values StringTools treats
        // as empty are stored unchanged.
        if (!StringTools.isEmpty(invoiceNumber)) {
            invoiceNumber = invoiceNumber.trim();
        }
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * @return the invoiceDate
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * @param invoiceDate the invoiceDate to set
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * @return the invoiceTotal
     */
    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    /**
     * @param invoiceTotal
     *            the invoiceTotal to set
     */
    public void setInvoiceTotal(String invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    /**
     * @return the invoiceUid
     */
    public String getInvoiceUid() {
        return invoiceUid;
    }

    /**
     * @param invoiceUid the invoiceUid to set
     */
    public void setInvoiceUid(String invoiceUid) {
        this.invoiceUid = invoiceUid;
    }

	public String getPhysician() {
		return physician;
	}

	public void setPhysician(String physician) {
		this.physician = physician;
	}

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
