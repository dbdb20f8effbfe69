package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Binary data record of a patient file (PatientFile.DataRecord): Base64 content of a given type,
 * for example the patient's declaration of consent to invoices as PDF.
 */
public class DpPatientFileDataRecord extends DocPortalEntity {

	private static final long serialVersionUID = -3264530818047613842L;

	/** Record type of the declaration of consent to invoices. */
	public static final String TYPE_INVOICE_CONSENT = "InvoiceConsent";

	private static final String MIME_TYPE_PDF = "application/pdf";

	@DpName
	private String type;

	@DpName
	private String mimeType;

	@DpName
	private String patientObjectId;

	/** Base64 encoded content. */
	@DpName
	private String data;

	public DpPatientFileDataRecord() {
		super(HostActionType.PatientFileDataRecord);
	}

	public DpPatientFileDataRecord(ObjectstateObject order) throws ClientException {
		super(HostActionType.PatientFileDataRecord);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * A data record with the declaration of consent to invoices of the patient.
	 *
	 * @param base64Pdf       the consent PDF, Base64 encoded
	 * @param patientObjectId object id of the patient at the host
	 */
	public static DpPatientFileDataRecord createInvoiceConsentDataRecord(String base64Pdf, String patientObjectId) {
		DpPatientFileDataRecord dataRecord = new DpPatientFileDataRecord();
		dataRecord.setType(TYPE_INVOICE_CONSENT);
		dataRecord.setMimeType(MIME_TYPE_PDF);
		dataRecord.setPatientObjectId(patientObjectId);
		dataRecord.setData(base64Pdf);
		return dataRecord;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getPatientObjectId() {
		return patientObjectId;
	}

	public void setPatientObjectId(String patientObjectId) {
		this.patientObjectId = patientObjectId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
