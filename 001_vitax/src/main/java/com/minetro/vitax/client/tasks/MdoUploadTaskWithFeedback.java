package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.docportal.handler.DpConfirmDispatchOfUploadMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to upload patient data (= mdos).
 */
public class MdoUploadTaskWithFeedback extends SimplifyMdoUploadTask {

	/**
	 * Default serialVersionUID.
	 */
	private static final long serialVersionUID = 2400859421325036050L;
	private final Logger log = LoggerFactory.getLogger(SimplifyMdoUploadTask.class);

	/**
	 * Confirmation needs both host and callReference; if either is null or empty, confirmDispatch
	 * only writes a trace message and reports nothing back.
	 */
	private final String host;
	private final String callReference;

	/**
	 * Create a new upload-patient-data task.
	 * 
	 * @param network
	 *            - instance of the network the participant wants to join.
	 * @param vxInstitutionUid
	 *            - vitax-unique identifier of the institution that wants to
	 *            join a network. This is the part where the log-on hcp a
	 *            member.
	 * @param hcp
	 *            - instance of hcp the participant hast to join as a
	 *            representative person of the institution.
	 * @param patient
	 *            - instance of the patient to upload data for.
	 * @param mdmRecordData
	 *            - patient data in a container that contains a cryptographic
	 *            signature as well.
	 * @param isInPatient
	 *            - true if the patient is currently in a Treatment in the
	 *            hospital where the network participant is working.
	 * @param allowUnsignedUpload
	 *            - {@code true} if uploading of data is possible without
	 *            signature.
	 * @param skipNotification
	 *            - {@code true} if the participant does not want to be informed
	 *            about the result of the upload.
	 */
	public MdoUploadTaskWithFeedback(DssProject network, UUID vxInstitutionUid, User hcp, Patient patient,
			MdmRecordData mdmRecordData, boolean isInPatient, boolean allowUnsignedUpload, boolean skipNotification,
			TransmissionUnit transmissionUnit, String host, String callReference, boolean readOnly) {
		// The superclass gets the upload arguments. Host, callReference and the read-only flag are
		// kept only by this subclass.
		super(network, vxInstitutionUid, hcp, patient, mdmRecordData, isInPatient, allowUnsignedUpload,
				skipNotification, transmissionUnit);
		this.host = host;
		this.callReference = callReference;
		this.setReadOnly(readOnly);
	}

	/**
	 * Sync the dispatch state of the uploadMdos.
	 */
	@Override
	public void confirmDispatch(ClientErrorType dispatchErrorCode, String dispatchErrorMsg) {
		// StringUtils.isNotEmpty treats null and "" alike, so a missing value skips the
		// confirmation rather than calling it with incomplete addressing.
		if (StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(callReference)) {
			// The error code and message are passed through unchanged, so the same call reports
			// either a successful or a failed dispatch. A ClientException is logged and swallowed
			// here and never reaches the caller.
			try {
				DpConfirmDispatchOfUploadMedicalData.confirm(getVxInstitutionUid(), getPatient(), getNetwork().getNetId(), getMdmRecordData(), host, callReference, dispatchErrorCode, dispatchErrorMsg);
			} catch (ClientException e) {
				log.error("Error confirming dispatch!", e);
			}
		}else{
			log.trace("Ignore feedback of uploadMdos because of missing host or missing callReference.");
		}
	}

}
