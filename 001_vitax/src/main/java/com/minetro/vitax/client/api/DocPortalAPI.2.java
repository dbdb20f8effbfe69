package com.minetro.vitax.client.api;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitution;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatients;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatientsCfReply;
import com.minetro.vitax.client.data.docportal.DpHcpNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpInstitutionNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientEnrollment;
import com.minetro.vitax.client.data.docportal.DpPatientFeatureStatus;
import com.minetro.vitax.client.data.docportal.DpPatientFileDataRecord;
import com.minetro.vitax.client.data.docportal.DpPatientInfo;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handlers for DocPortal requests. Each one returns an int: a ClientErrorType ordinal when the
 * session or its order is unusable, otherwise the result of dpSession.ok() or dpSession.error().
 * Reordering ClientErrorType constants changes the codes the caller receives.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

	private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);
	/**
	 * Sends a DeclarationOfConsent (BinaryDataRecord with Type=InvoiceConsent) to AIS
	 *
	 * @param dpPatient                 The referenced patient
	 * @param activePatientFileObjectId Reference to current active patientFile
	 * @param consentPdf                Consent PDF data
	 */
	private Boolean sendDeclarationOfConsentToAis(DpPatient dpPatient, String activePatientFileObjectId, byte[] consentPdf) {

		String base64Str;
		base64Str = Base64.encodeBase64String(consentPdf);
		DpPatientFileDataRecord invoiceConsentDataRecord = DpPatientFileDataRecord.createInvoiceConsentDataRecord(base64Str, dpPatient.getObjectId());
		// A new random objectId is used per send, so repeating the call creates a separate record
		// each time.
		ObjectstateObject hostAction = invoiceConsentDataRecord.toObjectstateObject(UUID.randomUUID().toString(), dpPatient.getOriginId(), "new", false, true);
		// The record is attached to the given patient file. A null file id therefore yields a
		// record with no resolvable parent.
		hostAction.setParentObject(HostActionType.PatientFile.getName(), activePatientFileObjectId);

		return DocPortal.getInstance().sendHostAction(hostAction);
	}


	/**
	 * Get active patient file objectId
	 *
	 * @return active patient file reference | null if reference cannot be found
	 */
	private String determineActivePatientFileObjectId(DpSession dpSession, DpPatient dpPatient) {
		String patientFileObjectId = null;

		if (StringUtils.isNotEmpty(dpPatient.getObjectId())) {
			patientFileObjectId = determinePatientFileReference(dpPatient.getObjectId(), dpPatient.getOriginId());
		}

		//If no patient file reference was determined, fall back to the activated PatientFile-object of the session
		if (StringUtils.isEmpty(patientFileObjectId)) {
			ObjectstateObject activatedPatientFileObject = findActivatedPatientFileObject(dpSession);
			if (activatedPatientFileObject != null) {
				// Only a PatientFile whose parent matches this patient, ignoring case, is
				// accepted, so a file belonging to another patient is never used.
				if (dpPatient.getObjectId().equalsIgnoreCase(activatedPatientFileObject.getParentObjectId())) {
					patientFileObjectId = activatedPatientFileObject.getObjectId();
				} else {
					log.warn("The parent of the active PatientFile-object {} differs from the actual Patient-object with objectId {}!", activatedPatientFileObject.getObjectId(), dpPatient.getObjectId());
				}
			} else {
				log.warn("No active PatientFile-object found for patient with objectId {}!", dpPatient.getObjectId());
			}
		}

		return patientFileObjectId;
	}

	private DpPatient getParentPatientFromMemoryDb(ObjectstateObject order) throws ClientException {

		DpPatient dpPatient;

		ObjectstateObject patientObject = DocPortal.getInstance().getParentObjectData(order);
		if (patientObject == null) {
			// This is thrown inside the callers' inner try, so it ends up reported through
			// dpSession.error.
			throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA, order.getParentObjectId());
		}

		dpPatient = new DpPatient();
		dpPatient.fromObjectstateObject(patientObject);
		return dpPatient;
	}

	// The lookup of the patient file reference is disabled; no reference is ever found
	private String determinePatientFileReference(final String objectId, final String hostId) {
		return null;
	}

	/**
	 * HcpNetworkStatus / getHcpNetworkStatus
	 */
	@Override
	public int getHcpNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionId, hcpUuid;

		Trace.enter(log, "getHcpNetworkStatus", new Object[0]);
		try {
			// A ClientException raised while resolving the session is caught by the outer handler
			// and returned as its ordinal. Every failure after this point goes through
			// dpSession.error instead.
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpHcpNetworkStatus request = new DpHcpNetworkStatus(order);

				workingInstitutionId = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				final String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				String vxHcpUid = request.getVxHcpUid();
				// When the request carries no HCP uid, it is taken from the parent
				// EmployeePhysician object. That parent's uid is still validated below.
				if (StringUtils.isEmpty(vxHcpUid)) {
					final DpEmployeePhysician parentEP = getParentEmployeePhysicianFromMemoryDb(order);
					vxHcpUid = parentEP.getVxHcpUid();
				}
				hcpUuid = ValidateTools.parseVxUid(vxHcpUid, ClientErrorType.MISSING_HCP_ID,
						ClientErrorType.INVALID_HCP_ID);

				// The returned client is discarded, and the static ClientAPI is what gets called
				// next.
				getClientApi(dpSession);
				HcpNetworkStatus hNS = ClientAPI.getHcpNetworkStatus(workingInstitutionId, hcpUuid, netId);
				// The request object itself is filled and returned as the reply, keeping its own
				// objectId and originId.
				request.setStatusType(hNS.getStatusType());
				request.setInfoText(hNS.getInfoText());

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			// This sits in finally, so every Trace.enter is matched even on the early return for a
			// missing session.
			Trace.exit(log, "getHcpNetworkStatus", new Object[0]);
		}
	}


	/**
	 * InstitutionNetworkStatus / getInstitutionNetworkStatus
	 */
	@Override
	public int getInstitutionNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getInstitutionNetworkStatus", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpInstitutionNetworkStatus request = new DpInstitutionNetworkStatus(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				final String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				final InstitutionNetworkStatus iNS = getClientApi(dpSession).getInstitutionNetworkStatus(workingInstitutionUid, netId);
				request.setStatusType(iNS.getStatusType());
				request.setInfoText(iNS.getInfoText());

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getInstitutionNetworkStatus", new Object[0]);
		}
	}


	/*
	 * PatientEnrollment / getPatientEnrollments
	 */
	@Override
	public int getPatientEnrollments(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid, patientUid;

		Trace.enter(log, "getPatientEnrollments", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpPatientEnrollment request = new DpPatientEnrollment(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				String vxPatientUid = request.getVxPatientUid();
				// When the request carries no patient uid, the parent Patient object's vitaX id is
				// used.
				if (StringUtils.isEmpty(vxPatientUid)) {
					final DpPatient parentEP = getParentPatientFromMemoryDb(order);
					vxPatientUid = parentEP.getVxPatientId();
				}
				patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
						ClientErrorType.INVALID_PATIENT_ID);

				final List<DssProject> dssProjects = getClientApi(dpSession).getPatientEnrollments(workingInstitutionUid, patientUid);
				// The incoming net ids are cleared first, so the reply lists only the projects
				// vitaX reports. With no enrollments, the reply goes back with an empty list.
				request.getNetIds().clear();
				for (DssProject p: dssProjects) {
					request.getNetIds().add(p.getNetId());
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "open"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientEnrollments", new Object[0]);
		}
	}


	/**
	 * PatientFeatureStatus / getFeatureStatusOfPatients
	 */
	@Override
	public int getFeatureStatusOfPatients(ObjectstateObject order, DpFeatureStatusOfPatientsCfReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getFeatureStatusOfPatients", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfPatients request = new DpFeatureStatusOfPatients(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				if (StringUtils.isEmpty(request.getFeatureId())) {
					throw new ClientException(ClientErrorType.MISSING_FEATURE_ID);
				}
				ValidateTools.checkFeatureId(request.getFeatureId());

				String patientIdAis = null;
				com.jalmenex.life.shared.cdm.Patient patientData = null;
				if (CollectionUtils.isEmpty(request.getVxPatientUids())) {
					// Without vitaX uids, the AIS patient id is required to look up the stored
					// Patient object for this host.
					if (StringUtils.isEmpty(request.getPatientId()))
						throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);

					//Finding patient data to resolve the patient in vitaX
					final ObjectstateObject patientObjectData = DocPortal.getInstance().getObjectData(HostActionType.Patient.getName(), request.getPatientId(), dpSession.getHostId());
					if (patientObjectData == null)
						throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);

					//mapping objectState object information to dp object + the cdm patient data
					DpPatient dpPatient = new DpPatient();
					dpPatient.fromObjectstateObject(patientObjectData);
					patientData = dpPatient.toPatient();

					//Save the patient id to set it on the featureStatusOfPatient objects for ais
					patientIdAis = request.getPatientId();
				}

				//Building patient uid list to request the patient feature status from vitaX
				List<String> patientUids = new ArrayList<>(request.getVxPatientUids());
				if (patientData != null) {
					String patientUid = patientData.getCgmId();
					//If no vitaX patient uid is set - try to resolve patient
					if (StringUtils.isEmpty(patientData.getCgmId()) && patientData.getPersonalData() != null) {
						patientUid = getClientApi(dpSession).findPatientByHashValues(workingInstitutionUid, request.getFeatureId(), patientData.getPersonalData());
					}
					// If a vitaX patient uid was found - add to list
					if (StringUtils.isNotEmpty(patientUid)) {
						patientUids.add(patientUid);
					}
				}

				List<PatientFeatureStatus> featureStatusOfPatients = new ArrayList<>();

				//If any patient uids are set, request the feature status from vitaX
				if (CollectionUtils.isNotEmpty(patientUids)) {
					getClientApi(dpSession);
					featureStatusOfPatients = ClientAPI.getFeatureStatusOfPatients(workingInstitutionUid, netId, request.getFeatureId(), patientUids);
				} else {
					// If no patient uid is set a patientFeatureStatus object with null as patient id and FeatureStatusType=Unknown will be created
					featureStatusOfPatients.add(new PatientFeatureStatus(null, netId, request.getFeatureId(), FeatureStatusType.UNKNOWN));
				}

				featureStatusOfPatients = getClientApi(dpSession).fillAdditionalPatientFeatureStatusParams(workingInstitutionUid, featureStatusOfPatients, request.getFeatureId());
				final List<ObjectstateObject> results = new ArrayList<>();

				for (PatientFeatureStatus featureStatusOfPatient: featureStatusOfPatients) {
					final DpPatientFeatureStatus result = new DpPatientFeatureStatus();

					// patientIdAis is null whenever the request carried vxPatientUids, so in that
					// case every entry, including ones from vitaX, goes to AIS with a null patient
					// id. When the patient was resolved from the AIS object, every entry carries
					// that AIS id instead.
					featureStatusOfPatient.setPatientId(patientIdAis);	//Set the patient id in the ais request graph
					result.toDpPatientFeatureStatus(featureStatusOfPatient);

					// Each result gets a new random objectId and is stored with state "save",
					// linked to the request by its originId.
					results.add(result.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
				}

				if (! results.isEmpty()) {
					DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
				} else {
					reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getFeatureStatusOfPatients", new Object[0]);
		}
	}


	/**
	 * FeatureStatusOfInstitution / getFeatureStatusOfInstitution
	 */
	@Override
	public int getFeatureStatusOfInstitution(ObjectstateObject order, DpFeatureStatusOfInstitutionCfReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getFeatureStatusOfInstitution", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfInstitution request = new DpFeatureStatusOfInstitution(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Unlike getFeatureStatusOfPatients, a missing featureId gets no separate
				// MISSING_FEATURE_ID check here.
				ValidateTools.checkFeatureId(request.getFeatureId());

				final InstitutionNetworkStatus featureStatusOfInstitution = getClientApi(dpSession).getFeatureStatusOfInstitution(workingInstitutionUid, netId, request.getFeatureId());

				// Active defaults to false. It becomes true only when the status is JOINED and
				// vitaX reports the feature active.
				request.setFeatureStatus(featureStatusOfInstitution.getStatusType().name());
				request.setActive(Boolean.FALSE);

				if (featureStatusOfInstitution.getStatusType() == InstitutionNetworkStatusType.JOINED) {
					getClientApi(dpSession);
					if (ClientAPI.isFeatureActive(workingInstitutionUid, request.getFeatureId()))
						request.setActive(Boolean.TRUE);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getFeatureStatusOfInstitution", new Object[0]);
		}
	}


	/**
	 * FeatureStatusOfInstitution / getAllFeaturesOfInstitution
	 */
	@Override
	public int getAllFeaturesOfInstitution(ObjectstateObject order, IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getAllFeaturesOfInstitution", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpFeatureStatusOfInstitution request = new DpFeatureStatusOfInstitution(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// This handler always uses the eServices network and ignores any netId in the
				// request.
				String netId = NetworkType.ESERVICES.getNetId();

				final List<ObjectstateObject> results = new ArrayList<>();

				final InstitutionNetworkStatus institutionStatus = getClientApi(dpSession).getInstitutionStatus(workingInstitutionUid);

				// The features are enumerated only when the institution status is UNKNOWN. Any
				// other status gets a single reply describing the institution status, and its
				// active check uses the request's own featureId.
				if (InstitutionNetworkStatusType.UNKNOWN.equals(institutionStatus.getStatusType())) {
					//Get all features and status of features
					for (ContractEsFeatureType value: ContractEsFeatureType.values()) {
						// Features without an institution-level feature are skipped. If none
						// remain, the request is echoed back instead of a part-annotated list.
						if (StringUtils.isNotEmpty(value.getInstitutionFeature())) {
							final DpFeatureStatusOfInstitution result = new DpFeatureStatusOfInstitution();
							result.setNetId(netId);
							result.setFeatureId(value.getId());

							final InstitutionNetworkStatus featureStatus = getClientApi(dpSession).getFeatureStatusOfInstitution(workingInstitutionUid, netId, value.getId());

							result.setFeatureStatus(featureStatus.getStatusType().name());
							result.setActive(Boolean.FALSE);

							if (featureStatus.getStatusType() == InstitutionNetworkStatusType.JOINED) {
								// When a feature has no institution config param, it stays
								// inactive even if JOINED, and isFeatureActive is not called for
								// it.
								if (StringUtils.isNotEmpty(ContractEsFeatureType.getInstitutionConfigParam(value.getId()))) {
									getClientApi(dpSession);
									if (ClientAPI.isFeatureActive(workingInstitutionUid, result.getFeatureId())) {
										result.setActive(Boolean.TRUE);
									}
								}
							}
							result.setObjectName("feature");
							results.add(result.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
						}
					}

					if (CollectionUtils.isNotEmpty(results)) {
						DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
					} else {
						reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));
					}
				} else {
					request.setFeatureStatus(institutionStatus.getStatusType().name());
					request.setActive(Boolean.FALSE);
					if (institutionStatus.getStatusType() == InstitutionNetworkStatusType.JOINED) {
						getClientApi(dpSession);
						if (ClientAPI.isFeatureActive(workingInstitutionUid, request.getFeatureId()))
							request.setActive(Boolean.TRUE);
					}
					reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), request.getObjectState()));

				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getAllFeaturesOfInstitution", new Object[0]);
		}
	}


	/**
	 * Handle DpPatientInfo from DocPortal
	 *
	 * @param order PortalRequest from DocPortal
	 */
	@Override
	public int getPatientInfo(final ObjectstateObject order, final IDocPortalReply reply) {

		UUID workingInstitutionUid;

		Trace.enter(log, "getPatientInfo", new Object[0]);
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try {
				final DpPatientInfo dpPatientInfo = new DpPatientInfo(order);

				workingInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// Unlike the other handlers, there is no fallback to a parent object here, so a
				// missing uid fails with MISSING_PATIENT_ID.
				UUID patientUuid = ValidateTools.parseVxUid(dpPatientInfo.getVxPatientUid(),
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				final Patient patientData = getClientApi(dpSession).getPatientInfo(workingInstitutionUid, patientUuid);

				final DpPatient dpPatient = new DpPatient();
				dpPatient.toDpPatient(patientData);

				// The returned Patient is attached as a child of the PatientInfo request object.
				dpPatient.setParentId(dpPatientInfo.getObjectId());
				dpPatient.setParentName(dpPatientInfo.getObjectName());

				reply.sendReply2DocPortal(dpPatient.toObjectstateObject(UUID.randomUUID().toString(), dpPatientInfo.getOriginId(), "save"), true);
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientInfo", new Object[0]);
		}
	}

}
