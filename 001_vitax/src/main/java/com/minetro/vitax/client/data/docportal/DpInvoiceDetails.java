package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDP Entity for 'InvoiceDetails'.
 */
public class DpInvoiceDetails extends DocPortalEntity {

	private static final Logger log = LoggerFactory.getLogger(DpInvoiceDetails.class);
	
	private static final long serialVersionUID = 8643434945812462800L;

	
	/**
	 * All four date pairs start as empty DpDate objects, so getters return non-null values until a
	 * setter stores null.
	 */
	@DpName
	private DpDate invoiceDate = new DpDate();

	/**
	 * The amount is a string; this class does no parsing or rounding, and the currency is kept in
	 * its own field.
	 */
	@DpName
	private String invoiceTotal;

	@DpName
	private String currency;
	
	@DpName
	private String invoiceIssuer;
	
	@DpName
	private DpDate treatmentPeriodFrom = new DpDate();
                                        
	@DpName
	private DpDate treatmentPeriodUntil = new DpDate();
                                        
	@DpName
	private DpDate inPatientFrom = new DpDate();
                                        
	@DpName
	private DpDate inPatientEnd = new DpDate();

	public DpInvoiceDetails() {
		super(HostActionType.InvoiceDetails);
	}

	/**
	 * A null objectstate leaves every field at its default, with the dates as empty DpDate values.
	 */
	public DpInvoiceDetails(ObjectstateObject os) throws ClientException {
		super(HostActionType.InvoiceDetails);
		if (os != null)
			this.fromObjectstateObject(os);
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return the invoiceDate
	 */
	public DpDate getInvoiceDate() {
		return invoiceDate;
	}

	/**
	 * @param invoiceDate the invoiceDate to set
	 */
	public void setInvoiceDate(DpDate invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	/**
	 * @return the invoiceTotal
	 */
	public String getInvoiceTotal() {
		return invoiceTotal;
	}

	/**
	 * @param invoiceTotal the invoiceTotal to set
	 */
	public void setInvoiceTotal(String invoiceTotal) {
		this.invoiceTotal = invoiceTotal;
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

	/**
	 * @return the treatmentPeriodFrom
	 */
	public DpDate getTreatmentPeriodFrom() {
		return treatmentPeriodFrom;
	}

	/**
	 * @param treatmentPeriodFrom the treatmentPeriodFrom to set
	 */
	public void setTreatmentPeriodFrom(DpDate treatmentPeriodFrom) {
		this.treatmentPeriodFrom = treatmentPeriodFrom;
	}

	/**
	 * @return the treatmentPeriodUntil
	 */
	public DpDate getTreatmentPeriodUntil() {
		return treatmentPeriodUntil;
	}

	/**
	 * @param treatmentPeriodUntil the treatmentPeriodUntil to set
	 */
	public void setTreatmentPeriodUntil(DpDate treatmentPeriodUntil) {
		this.treatmentPeriodUntil = treatmentPeriodUntil;
	}

	/**
	 * @return the inPatientFrom
	 */
	public DpDate getInPatientFrom() {
		return inPatientFrom;
	}

	/**
	 * @param inPatientFrom the inPatientFrom to set
	 */
	public void setInPatientFrom(DpDate inPatientFrom) {
		this.inPatientFrom = inPatientFrom;
	}

	/**
	 * @return the inPatientEnd
	 */
	public DpDate getInPatientEnd() {
		return inPatientEnd;
	}

	/**
	 * @param inPatientEnd the inPatientEnd to set
	 */
	public void setInPatientEnd(DpDate inPatientEnd) {
		this.inPatientEnd = inPatientEnd;
	}

	/**
	 * @return the invoiceIssuer
	 */
	public String getInvoiceIssuer() {
		return invoiceIssuer;
	}

	/**
	 * @param invoiceIssuer the invoiceIssuer to set
	 */
	public void setInvoiceIssuer(String invoiceIssuer) {
		this.invoiceIssuer = invoiceIssuer;
	}
	

}
