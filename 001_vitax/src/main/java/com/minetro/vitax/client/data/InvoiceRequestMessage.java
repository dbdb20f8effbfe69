/*
 * Holds the values read from an invoice request message, all of them as text, with no parsing or
 * checking. Numbers, dates and the total stay exactly as the reader found them, so any conversion
 * is up to the code that uses them.
 */
package com.minetro.vitax.client.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of an invoice request message (IRM) that the upload of an eService invoice reads: invoice number,
 * date and total, the issuing organization and the treatment and in-patient periods, as found in the XML.
 */
public class InvoiceRequestMessage {

	/**
	 * The number, date, currency and total stay strings, so a date or amount in an unexpected
	 * format passes through unchanged.
	 */
	private String invoiceNumber;
	private String invoiceDate;
	private String currency;
	private String invoiceTotal;
	/**
	 * There is no setter for this list: callers add names to the list that the getter returns. It
	 * starts out empty and can never be null.
	 */
	private List<String> names = new ArrayList<String>();
	private String street;
	private String zip;
	private String city;
	/**
	 * The treatment period and the in-patient period are each stored as a pair of texts. Either
	 * end may be null, and nothing here orders them.
	 */
	private String treatmentPeriodFrom;
	private String treatmentPeriodUntil;
	private String inPatientFrom;
	private String inPatientEnd;

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getInvoiceTotal() {
		return invoiceTotal;
	}

	public void setInvoiceTotal(String invoiceTotal) {
		this.invoiceTotal = invoiceTotal;
	}

	public List<String> getNames() {
		return names;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTreatmentPeriodFrom() {
		return treatmentPeriodFrom;
	}

	public void setTreatmentPeriodFrom(String treatmentPeriodFrom) {
		this.treatmentPeriodFrom = treatmentPeriodFrom;
	}

	public String getTreatmentPeriodUntil() {
		return treatmentPeriodUntil;
	}

	public void setTreatmentPeriodUntil(String treatmentPeriodUntil) {
		this.treatmentPeriodUntil = treatmentPeriodUntil;
	}

	public String getInPatientFrom() {
		return inPatientFrom;
	}

	public void setInPatientFrom(String inPatientFrom) {
		this.inPatientFrom = inPatientFrom;
	}

	public String getInPatientEnd() {
		return inPatientEnd;
	}

	public void setInPatientEnd(String inPatientEnd) {
		this.inPatientEnd = inPatientEnd;
	}
}
