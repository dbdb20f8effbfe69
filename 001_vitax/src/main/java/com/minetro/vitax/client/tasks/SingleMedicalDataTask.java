/*
 * Uploads one medical data record that arrived through a portal session into a patient's record,
 * and gives subclasses helpers to delete, update or upload entries keyed by external id. execute
 * finds the session by origin id, then by host name. It then checks that the patient is not
 * disabled, that the patient's network enrollment holds and that the client API allows upload, and
 * only then calls the subclass's performUpload. verifyPatientNetwork can fill in a null netId, so
 * netId is set once performUpload runs. Only a ClientRuntimeException of type LOST_CONNECTION
 * leaves execute; every other failure is logged.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SingleMedicalDataTask extends AbstractTask {

	private static final long serialVersionUID = 3336967059764253578L;
	
	private static final Logger log = LoggerFactory.getLogger(SingleMedicalDataTask.class);

	private UUID vxHcpUid;
	private Patient patient;
	private final String origin;
	private final String originId;
	private String patientIdAis;
	private String practiceAisId;
	/**
	 * May be null at construction; verifyPatientNetwork then picks a network and stores it here.
	 */
	private String netId;

	/**
	 * Subclasses read this record to decide what to upload and may cast it to a concrete type.
	 */
	private final DpMedicalData record;

	public SingleMedicalDataTask(final UUID vxInstitutionUid, final UUID vxHcpUid, final Patient patient,
			final String origin, final String originId, final String patientIdAis, final String practiceAisId,
			final String netId, final DpMedicalData record) {
		super(TaskType.SINGLE_MEDICALDATA_TASK, vxInstitutionUid);

		this.vxHcpUid = vxHcpUid;
		this.patient = patient;
		this.origin = origin;
		this.originId = originId;
		this.patientIdAis = patientIdAis;
		this.practiceAisId = practiceAisId;
		this.netId = netId;
		this.record = record;
	}

	@Override
	public void execute() throws Exception {
		try {
			log.trace("Try upload medical data {} ({}) from {} ({}) Patient: {} recordId: {}", getRecord().getObjectName(), getRecord().getObjectState(), getOrigin(), getOriginId(), patient.getVxPatientUid().toString(), getRecord().getDataRecordID());

			DocPortalAPI docPortalAPI = DocPortal.getInstance().getDocPortalAPI();
			// The session id is tried first; the host name lookup is only a fallback when no
			// session matches that id.
			DpSession dpSession = docPortalAPI.getSession(getOriginId());
			if (dpSession == null) {
				dpSession = docPortalAPI.findSessionByHostName(getOrigin());
			}

			if (dpSession != null) {
				OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
				if(!office.isPatientDisabled(getPatient().getVxPatientUid())) {
					// This check must run before isUploadAllowed because it may set netId, which
					// that call reads. When it fails it logs the reason itself, so no else branch
					// is needed here.
					if (verifyPatientNetwork()) {
						ClientAPI clientAPI = docPortalAPI.getClientApi(dpSession);
						if(clientAPI.isUploadAllowed(getInstitutionUid(),  getVxHcpUid(),  getPatient().getVxPatientUid(), getNetId())) {
							performUpload(clientAPI);
						} else {
							log.debug("Upload not allowed for patient {}! Data are not loaded into the patient record.", getPatient().getVxPatientUid());
						}
					}
				} else {
					log.debug("Patient {} is disabled. Data are not loaded into the patient record.", getPatient().getVxPatientUid());
				}
			} else {
				log.debug("Session lost. {} ({}), Patient{} {} !, Data are not loaded into the patient record.", getOrigin(), getOriginId(), getPatient().getVxPatientUid(), netId);
			}

		} catch (ClientRuntimeException ex) {
			// A lost connection is rethrown so the caller sees it. Any other client error falls
			// through to the log below, and execute returns normally.
			if (ex.getErrorType() == ClientErrorType.LOST_CONNECTION) {
				throw ex;
			}
			log.info("Cannot execute SingleMedicalDataTask!  Order can not be continued and will be deleted ...", ex);
		} catch (Exception e) {
			log.info("Cannot execute SingleMedicalDataTask!  Order can not be continued and will be deleted ...", e);
		}
	}

	/**
	 * Called only after every check in execute has passed, so netId is non-null here.
	 */
	protected abstract void performUpload(ClientAPI clientApi) throws Exception;

	/**
	 * Removes the MDO with this external id from the patient's record. A missing entry, as a null
	 * result or ElementNotFoundException, is only logged. An entry owned by another patient raises
	 * BadConditionException, which the general catch below logs and rethrows. An empty exId only
	 * logs a warning and deletes nothing.
	 */
	protected void deleteMedicalData(final String exId) {
		log.debug("deleteMedicalData for patient {} with exId: {}", getPatient().getVxPatientUid(), exId);
		if (!StringTools.isEmpty(exId)) {
			MdmRecordService ehr = new MdmRecordService(getInstitutionUid(), getPatient().getVxPatientUid());
			try {
				com.jalmenex.life.client.data.MDO mdo = ehr.getMdoByExId(exId);
				if (mdo != null) {
					// Ownership is compared as strings, ignoring case. The check is skipped when
					// either the patient uid or the owner is null, and deletion then proceeds.
					if (getPatient().getVxPatientUid() != null && mdo.getOwner() != null && !getPatient().getVxPatientUid().toString().equalsIgnoreCase(mdo.getOwner())) {
						throw new BadConditionException(StringTools.formatMessage("Mdo with exId {0} already exists for another patient ({1})!", exId, mdo.getOwner()));
					}
					ehr.deleteMdosByIds(Collections.singleton(mdo.getId()));
				} else {
					log.debug("deleteMedicalData: Record for patient {} with exId {} not found", getPatient().getVxPatientUid(), exId);
				}
			} catch (ElementNotFoundException exn) {
				log.info("deleteMedicalData: Record for patient {} with exId {} not found", getPatient().getVxPatientUid(), exId);
			} catch (Exception e) {
				log.warn("Exception deleteMedicalData for patient {} with exId {} - {}", getPatient().getVxPatientUid(), exId, e.getCause());
				throw e;
			}
		} else {
			log.warn("Missing DataRecordId in {} and  Objectstate {}!!", getRecord().getObjectName(), getRecord().getObjectState());
		}
	}

	/**
	 * Collects each MDO that has an external id and is either absent from the record or owned by
	 * this patient, then uploads them in one call with notification skipped. MDOs without an
	 * external id are dropped with a warning. A foreign-owned MDO throws BadConditionException,
	 * which is not caught here, so nothing from this batch is uploaded.
	 */
	protected void updateMedicalData(final ClientAPI clientAPI, final MdmRecordService ehr, final MdmRecordData medicalData) throws Exception {
		log.debug("update existing MDO for patient {}", getPatient().getVxPatientUid());
		// Stays null when no MDO qualifies, and then the upload at the end is skipped.
		MdmRecordData newMedicalData = null;
		for (MDO medical : medicalData.getMdos()) {
			if (!StringTools.isEmpty(medical.getExId())) {
				try {
					com.jalmenex.life.client.data.MDO mdo = ehr.getMdoByExId(medical.getExId());
					if (mdo != null) {
						if (getPatient().getVxPatientUid() != null && mdo.getOwner() != null && !getPatient().getVxPatientUid().toString().equalsIgnoreCase(mdo.getOwner())) {
							throw new BadConditionException(StringTools.formatMessage("Mdo with exId {0} already exists for another patient ({1})!", medical.getExId(), mdo.getOwner()));
						}
					} else {
						log.info("MDO for patient {} with exId {} not found. But still try upload.", getPatient().getVxPatientUid(), medical.getExId());
					}
					if (newMedicalData == null) {
						newMedicalData = new MdmRecordData();
					}
					newMedicalData.addMedicalData(getInstitutionUid(), medical);
				} catch (ElementNotFoundException e) {
					log.info("deleteMedicalData record for patient {} with exId {} not found", getPatient().getVxPatientUid(), medical.getExId());
					if (newMedicalData == null) {
						newMedicalData = new MdmRecordData();
					}
					newMedicalData.addMedicalData(getInstitutionUid(), medical);
				}
			} else {
				log.warn("Missing DataRecordId in {} and Objectstate {}! It is not possible to upload MDO.", getRecord().getObjectName(), getRecord().getObjectState());
			}
		}
		if (newMedicalData != null) {
			uploadMedicalData(clientAPI, newMedicalData, true);
		}
	}

	/**
	 * Sends the data as a single MDO transmission unit with fixed flags: not complete, no
	 * confirmation, not in-patient, and unsigned upload allowed. Only skipNotification varies
	 * between callers. Failures are logged at debug level and rethrown.
	 */
	protected void uploadMedicalData(final ClientAPI clientAPI, final MdmRecordData medicalData, final boolean skipNotification) throws Exception {
		log.debug("Upload new MDO for patient {}", getPatient().getVxPatientUid());
		try {

			TransmissionUnit transmissionUnit = TransmissionUnit.MDO;
			boolean completeMedicalData = false;
			boolean showConfirmation = false;
			boolean inPatient = false;
			boolean allowUnsignedUpload = true;

			clientAPI.mdmRecordUpload(getNetId(), getInstitutionUid(), getVxHcpUid(), getPatient().getVxPatientUid(), medicalData, transmissionUnit, completeMedicalData,
					showConfirmation, inPatient, allowUnsignedUpload, skipNotification, true);

		} catch (Exception e) {
			log.debug("Exception in upload medical data", e);
			throw e;
		}
	}

	/**
	 * When netId is null, AMK is tried before ESERVICES and the first network that passes is
	 * stored into netId. For example, if the institution is enrolled in AMK and the patient's AMK
	 * status is JOINED, netId becomes AMK's id and the result is true. A non-null netId is only
	 * checked, never changed.
	 */
	protected boolean verifyPatientNetwork() {
		boolean networkAllowed = false;
		Collection<ParticipantEnrollmentInformation> patientEnrollments = OfficeModel.getInstance(getInstitutionUid()).getParticipantEnrollments(getPatient().getVxPatientUid(), ParticipantType.PATIENT);
		if (getNetId() == null) {
			if (isJoinedInNetwork(getInstitutionUid(), patientEnrollments, NetworkType.AMK.getNetId())) {
				setNetId(NetworkType.AMK.getNetId());
				networkAllowed = true;
			} else if (isJoinedInNetwork(getInstitutionUid(), patientEnrollments, NetworkType.ESERVICES.getNetId())) {
				setNetId(NetworkType.ESERVICES.getNetId());
				networkAllowed = true;
			}
		} else {
			networkAllowed = isJoinedInNetwork(getInstitutionUid(), patientEnrollments, getNetId());
		}

		if (!networkAllowed) {
			String netIdForLog = getNetId();
			// A null netId here means neither default network passed, so the log names both.
			if (getNetId() == null) {
				netIdForLog = NetworkType.AMK.getNetId() + " or " + NetworkType.ESERVICES.getNetId();
			}
			log.info("Patient {} not joined for {}! Record won't be uploaded ...!!", getPatient().getVxPatientUid(), netIdForLog);
		}
		return networkAllowed;
	}

	/**
	 * The patient's enrollments are consulted only if the institution itself is enrolled in the
	 * network.
	 */
	protected boolean isJoinedInNetwork(UUID vxInstitutionUid, Collection<ParticipantEnrollmentInformation> patientEnrollments, String networkId) {
		if (OfficeModel.getInstance(vxInstitutionUid).getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, networkId)) {
			return isPatientJoinedInNetwork(patientEnrollments, networkId);
		} else {
			return false;
		}
	}

	/**
	 * Matches the network id ignoring case and returns true at the first matching entry whose
	 * status is JOINED. Matching entries with another status are skipped, so a later JOINED
	 * duplicate still counts. A status string that names no PatientNetworkStatusType constant
	 * makes valueOf throw IllegalArgumentException.
	 */
	private boolean isPatientJoinedInNetwork(Collection<ParticipantEnrollmentInformation> enrollments, final String networkId) {
		for (ParticipantEnrollmentInformation enrollment : enrollments) {
			if (enrollment.getNetId().equalsIgnoreCase(networkId)) {
				if (PatientNetworkStatusType.JOINED.equals(PatientNetworkStatusType.valueOf(enrollment.getStatus()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns an empty string when there is no record. Otherwise it looks up the object name and
	 * state as resource keys, then appends origin and origin id, the patient id and the patient
	 * uid. For example: name, state, "(host-7)", " Pat.: 42 (uid)".
	 */
	@Override
	public String getDescription() {
		StringBuilder description = new StringBuilder();
		if (getRecord() != null) {
			ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(SingleMedicalDataTask.class);
			description.append(resourceMap.getString(getRecord().getObjectName())).append(" ").append(resourceMap.getString(getRecord().getObjectState())).append("(").append(getOrigin()).append("-").append(getOriginId()).append(")").append(" Pat.: ").append(getPatientIdAis()).append(" (").append(getPatient().getVxPatientUid()).append(")");
		}
		return description.toString();
	}

	public UUID getVxHcpUid() {
		return vxHcpUid;
	}

	public void setVxHcpUid(UUID vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public String getOrigin() {
		return origin;
	}

	public String getPatientIdAis() {
		return patientIdAis;
	}

	public void setPatientIdAis(String patientIdAis) {
		this.patientIdAis = patientIdAis;
	}

	public String getPracticeAisId() {
		return practiceAisId;
	}

	public void setPracticeAisId(String practiceAisId) {
		this.practiceAisId = practiceAisId;
	}

	public String getNetId() {
		return netId;
	}

	public DpMedicalData getRecord() {
		return record;
	}

	public String getOriginId() {
		return originId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

}
