package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * UploadEsInvoice - JDP Entity.
 */
public class DpInvoiceTest extends DocPortalEntity {

	private static final long serialVersionUID = 6877279241489022800L;


	/**
	 * All three fields are marked isHostaction = false; year and invoice number are kept as
	 * strings.
	 */
	@DpName(isHostaction = false)
	private String vxPatientUid;

	@DpName(isHostaction = false)
	private String yearOfInvoice;

	@DpName(isHostaction = false)
	private String invoiceNumber;

	public DpInvoiceTest() {
		// Uses the UploadEsInvoice action type, matching the class comment rather than the class
		// name.
		super(HostActionType.UploadEsInvoice);
	}

	public DpInvoiceTest(ObjectstateObject os) throws ClientException {
		super(HostActionType.UploadEsInvoice);
		if (os != null)
			this.fromObjectstateObject(os);
	}


	/**
	 * @return the yearOfInvoice attribute of the entity.
	 */
	public String getYearOfInvoice() {
		return yearOfInvoice;
	}

	/**
	 * Sets the yearOfInvoice of an DP entity.
	 *
	 * @param yearOfInvoice
	 *            the yearOfInvoice attribute of the entity to set
	 */
	public void setYearOfInvoice(String yearOfInvoice) {
		this.yearOfInvoice = yearOfInvoice;
	}


	/**
	 * @return the vxPatientUid
	 */
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	/**
	 * @param vxPatientUid the vxPatientUid to set
	 */
	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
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
		this.invoiceNumber = invoiceNumber;
	}

}
