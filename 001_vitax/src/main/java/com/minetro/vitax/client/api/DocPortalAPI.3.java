package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpEmployee;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkHcp;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientIdentified;
import com.minetro.vitax.client.data.docportal.DpPatientMessage;
import com.minetro.vitax.client.data.docportal.DpPatientNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpUndoPatientIdentified;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.Trace;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry points called by DocPortal. Each one returns an int: an error-type ordinal, or the result
 * of the session's ok/error methods. It answers DocPortal through the reply callback only when the
 * operation succeeded.
 */
public class DocPortalAPI extends DocPortalImpl implements
		IDocPortalAPI {

	private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

	// -- Patient -------------------------------------------------------------

	@Override
	public int getPatientNetworkStatus(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getPatientNetworkStatus");
		// Two try levels. The inner catch turns anything thrown once the session is known into a
		// session error. The outer catch only sees ClientException thrown before that, such as
		// from the session lookup.
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			// Without a session there is nothing to report the error through, so the raw ordinal
			// is returned.
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientNetworkStatus request = new DpPatientNetworkStatus(order);

				// Validate and transfer to CGM Assist client data objects
				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Net id
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Resolve patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				// A patient uid on the request takes precedence. The parent patient in the memory
				// database is read only when none was sent. If that patient has no uid either, the
				// parse below fails with the missing-patient error.
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Load parent patient object
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Create client data objects
				getClientApi(dpSession); // validates session
				PatientNetworkStatus pNS = ClientAPI.getPatientNetworkStatus(institutionUid, patientUid, netId);

				// Transfer data to DocPortal
				request.setStatusType(pNS.getStatusType());
				request.setInfoText(pNS.getInfoText());
				// The reply marks the object state as "open", unlike the "save" used by the write
				// operations.
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "open"));

			} catch (Exception exn) {
				// Only the message is logged, at debug level. The exception itself goes into the
				// session error code.
				log.debug(exn.getLocalizedMessage());
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getPatientNetworkStatus");
		}
	}

	// -- Join network contractor HCP -----------------------------------------

	@Override
	public int joinNetworkHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "joinNetworkHcp");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpJoinNetworkHcp request = new DpJoinNetworkHcp(order);

				// Department id data
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// HCP id data (only check when set)
				ValidateTools.parseVxUid(request.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

				// Check net id is set
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(),
						ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				// Check network must not be eservices
				if (netId.equals(NetworkType.ESERVICES.getNetId())) {
					throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
				}

				// Load HCP object tree and map data to HCP object
				DpEmployeePhysician dpEmployeePhysician = getParentEmployeePhysicianFromMemoryDb(order);
				// The uid and number from the parent HCP object overwrite whatever the request
				// carried. The earlier HCP uid check therefore only covers the format of a value
				// that was sent.
				request.setVxHcpUid(dpEmployeePhysician.getVxHcpUid());
				request.setVxHcpNumber(dpEmployeePhysician.getVxHcpNumber());

				// Create cgm client hcp object
				User hcpData = dpEmployeePhysician.createUser();
				// A missing address, or one where city, street, state and zip are all empty,
				// counts as no address. In that case the institution's address is copied in.
				if (hcpData.getAddress()==null ||  
						(StringUtils.isEmpty(hcpData.getAddress().getCity()) && 
								StringUtils.isEmpty(hcpData.getAddress().getStreetName()) && 
								StringUtils.isEmpty(hcpData.getAddress().getState()) && 
								StringUtils.isEmpty(hcpData.getAddress().getZip()))) {
					// Try to retrieve institution address if possible
					try {
						Institution inst = CacheManager.getInstitutionCache().retrieve(institutionUid);
						hcpData.setAddress(Dozer.bl2client(inst.getAddress(), new Address()));
					} catch (ElementNotFoundException exn) {
						// Only a missing institution is tolerated here. Validation below then
						// decides whether the HCP data can be used without an address.
						log.warn("No HCP address specified and we failed to retrieve institution address. ",exn);
					}
				}

				// Validate createHCp input object
				if (!hcpData.isValid()) {
					String validationError = hcpData.validate();
					log.debug(hcpData.toString());
					// A validation failure returns the validation text as an error, and nothing is
					// sent to DocPortal.
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				}
				ValidateTools.checkIds(hcpData.getVxHcpUid(), hcpData.getVxHcpNumber());

				// Create client hcp and join network
				hcpData = getClientApi(dpSession).joinNetworkHcp(institutionUid, hcpData, netId);

				// Update dp hcp object with resulting data
				request.setVxHcpUid(hcpData.getVxHcpUid().toString());
				// The reply carries the ids returned by the client after the join, not those read
				// from DocPortal.
				request.setVxHcpNumber(hcpData.getVxHcpNumber());

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "joinNetworkHcp");
		}
	}



	/**
	 * Builds the HCP from the order's parent object. The order's origin and originid annotations
	 * are copied onto that parent first, so the resulting object carries the same host identity.
	 */
	private DpEmployeePhysician getParentEmployeePhysicianFromMemoryDb
	(ObjectstateObject order) throws ClientException 
	{

		ObjectstateObject employeePhysicianObject = DocPortal.getInstance().getParentObjectData(order);
		if (employeePhysicianObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}
		employeePhysicianObject.addAnnotation("origin", order.getObjectAnnotationValue("origin"));
		employeePhysicianObject.addAnnotation("originid", order.getObjectAnnotationValue("originid"));

		return getParentEmployeeFromMemoryDb(employeePhysicianObject);
	}

	/**
	 * Both the physician object and its own parent employee object must exist, otherwise
	 * MISSING_HCP_DATA is thrown. The employee is attached to the physician before it is returned.
	 */
	private DpEmployeePhysician getParentEmployeeFromMemoryDb(ObjectstateObject employeePhysicianObject) throws ClientException {

		if (employeePhysicianObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}
		DpEmployeePhysician dpEmployeePhysician = new DpEmployeePhysician();
		dpEmployeePhysician.fromObjectstateObject(employeePhysicianObject);

		// Load parent employee object
		ObjectstateObject employeeObject = DocPortal.getInstance().getParentObjectData(employeePhysicianObject);
		if (employeeObject == null) {
			throw new ClientException(ClientErrorType.MISSING_HCP_DATA);
		}

		DpEmployee dpEmployee = new DpEmployee();
		dpEmployee.fromObjectstateObject(employeeObject);
		dpEmployeePhysician.setEmployee(dpEmployee);

		return dpEmployeePhysician;
	}


	// -- Patient message -----------------------------------------------------

	@Override
	public int sendPatientMessage(ObjectstateObject order,
			List<ObjectstateObject> requests, IDocPortalReply reply) {
		Trace.enter(log, "sendPatientMessage");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientMessage request = new DpPatientMessage(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Get HCP
				UUID hcpUid = ValidateTools.parseVxUid(request.getVxHcpUid(), null, 
						ClientErrorType.INVALID_HCP_ID);

				// get Patient
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Map DocPortal attachments to ObjectstateObjects
				if (CollectionUtils.isNotEmpty(requests)) {
					// The extra objects are mapped only when present. The conversion to attachment
					// files below runs in either case.
					request.mapAttachments(requests);
				}

				// Convert dp documents to attachment file array
				List<AttachmentFile> attachmentFiles = request.dpDocumentsToAttachments();

				// Send patient message
				getClientApi(dpSession).sendPatientMessage(institutionUid, hcpUid, patientUid, 
						request.getBody(), request.getSubject(), request.getThreadId(), 
						attachmentFiles, request.isSkipNotification());

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			// Everything successfully
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "sendPatientMessage");
		}
	}

	// -- Set patient identified ----------------------------------------------

	@Override
	public int setPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "setPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null) 
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientIdentified request = new DpPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				// Read before the parent id may be replaced by the patient object id below. This
				// value is the id that is later passed on as the AIS patient id.
				String aisPatientId = request.getParentId();

				DpPatient dpPatient = null;
				// Use the given patient object id as parent object
				if (StringUtils.isNotEmpty(request.getPatientObjectId())) {
					// Saves patientObjectId in parentobject
					request.setParentId(request.getPatientObjectId());
					// Points the order's parent at the given patient object so the memory-database
					// lookup below loads that patient.
					order.setParentObject(order.getParentObjectName(), request.getPatientObjectId());
				}

				// The parent patient is looked up only when the order names one. A failed lookup
				// is tolerated when the request already carries a patient uid.
				if (StringUtils.isNotEmpty(order.getParentObjectId())) {
					// Get parent object from memory database
					try {
						dpPatient = getParentPatientFromMemoryDb(order);
					} catch (ClientException exn) {
						if (StringUtils.isEmpty(vxPatientUid)) throw exn; // continue when vxpatient uid is set
					}
				}

				// Set patient data when we know parent patient
				Patient patientData = null;
				if (dpPatient != null) {
					// If the request has no uid, the patient's uid is used. If the patient has
					// none, it takes the request's uid. After that, the two must match, ignoring
					// case, or INVALID_PATIENT_ID is thrown.
					if (StringUtils.isEmpty(vxPatientUid)) 
						vxPatientUid = dpPatient.getVxPatientId();
					if (StringUtils.isEmpty(dpPatient.getVxPatientId())) {
						// Transfer uid to Docportal optional
						dpPatient.setVxPatientId(vxPatientUid);
					}
					if ((dpPatient.getVxPatientId() != null) && 
							!vxPatientUid.equalsIgnoreCase(dpPatient.getVxPatientId())) {
						throw new ClientException(ClientErrorType.INVALID_PATIENT_ID, 
								"vxPatientUid is different to uid of patient from CGM Assist!");
					}
					// Patient data exists only when a parent patient was found. The ESINVOICE
					// branch depends on it.
					patientData = dpPatient.createPatient();
				}

				// Check if vxPatientUid is available and valid
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Get and check net id
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), request.getNetId(), null,
						ClientErrorType.ILLEGAL_NETWORK);

				// Get host name and host id
				String hostId = request.getOriginId();
				String hostName = request.getOrigin();
				// If the origin name is empty, the host name is resolved from the origin id.
				if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(request.getOriginId())) {
					hostName = DocPortal.getInstance().getHostName(request.getOriginId());
				}

				// Reset identified flag
				request.setIdentified(false);

				// Get active practice id
				String aisPracticeId = (String) dpSession.get("activePracticeId");

				// Check if it's esInvoice
				if (ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(request.getFeatureId())) {
					// Check patient data
					if (patientData == null) {
						throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
					}
					// IdentifyPatientForFeature actually also identifies
					getClientApi(dpSession).validateClientEntityData(patientData, "zip", "streetName",
							"city");
					getClientApi(dpSession).identifyPatientForFeature(institutionUid,
							patientData, netId, request.getFeatureId(), false, false);
				} else {
					// Request patient information
					getClientApi(dpSession).getPatientConsent(
							institutionUid, patientUid, !request.isHideConsentDialog(), patientData);
					// Set Identified
					getClientApi(dpSession).setPatientIdentified(
							institutionUid, patientUid, hostName, hostId, aisPatientId, aisPracticeId);
				}
				// Successfully identified
				request.setIdentified(true);

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "setPatientIdentified");
		}
	}

	// -- Is patient identified -----------------------------------------------

	@Override
	public int isPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "isPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpPatientIdentified request = new DpPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Get parent object from memory databse
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Set identified
				request.setIdentified(getClientApi(dpSession).isPatientIdentified(
						institutionUid, patientUid.toString()));

				// Send result to DocPortal
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), 
						(request.isIdentified())?"open":"close"));

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "isPatientIdentified");
		}
	}

	// -- Undo patient identified ----------------------------------------------

	@Override
	public int undoPatientIdentified(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "undoPatientIdentified");
		try {
			// Check for existing session
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Deserialize input object
				DpUndoPatientIdentified request = new DpUndoPatientIdentified(order);

				// Department id
				UUID institutionUid = ValidateTools.parseVxUid(this.getWorkingInstitutionUid(dpSession, order),
						ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// Check for patient UID
				String vxPatientUid = request.getVxPatientUid(); // uses this value first if set
				if (StringUtils.isEmpty(vxPatientUid)) {
					// Get parent object from memory databse
					DpPatient dpPatient = getParentPatientFromMemoryDb(order);
					vxPatientUid = dpPatient.getVxPatientId();
				}
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, 
						ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

				// Undo patient identified
				getClientApi(dpSession).undoPatientIdentified(institutionUid, patientUid);

				// Save to DocPortal after we are back from the CGM Assist client
				reply.sendReply2DocPortal(request.toObjectstateObject(
						request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "undoPatientIdentified");
		}
	}


	// -- Scan patient medication data (start medication scan) ----------------
	@Override
	@Deprecated
	public int scanPatientMedicationData(ObjectstateObject patientFile) {
		// Failures here are quiet by design. A missing institution uid or patient uid only logs at
		// debug level and still returns ok.
		Trace.enter(log, "scanPatientMedicationData");

		try {
			// Deserialize input object to patient object
			DocPortalEntity entity = new DocPortalEntity(patientFile.getObjectName());
			// The entity is mapped before the session lookup, so a mapping failure is raised
			// before any session check.
			entity.mapDpEntity(patientFile);

			// Check for existing session
			DpSession dpSession = getSession(patientFile);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// Get working institution uid.
				// Don't raise an error here as this must exit silently.
				String workingInstitutionUid = this.getWorkingInstitutionUid(dpSession, patientFile);
				if (StringUtils.isNotEmpty(workingInstitutionUid)) {
					// Validate institution uid
					UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid,
							ClientErrorType.MISSING_INSTITUTION_ID,
							ClientErrorType.INVALID_INSTITUTION_ID);
					// Get parent patient object from memory database
					DpPatient dpPatient = getParentPatientFromMemoryDb(patientFile);

					if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
						// Start medication scan for the last three months
						startDateAreaMedicationScan(dpSession, institutionUid, dpPatient);
					} else {
						log.debug("No vxPatientUid could be determined!  " +
								"The scan plugin will not be started.");
					}
				} else {
					log.debug("No vxInstitutionUid could be determined!  " +
							"The scan plugin will not be started.");
				}

			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			// Returns error code when for example session has timed out
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "scanPatientMedicationData");
		}
	}

	/**
	 * Method returns object data for the "patient" object type
	 * from the Docportal memory database.
	 * 
	 */
	// An existing DpPatient may be passed in to be filled
	private DpPatient getPatientFromMemoryDb(String aisPatientNumber, 
			String originId, DpPatient dpPatient) throws ClientException {

		// Fills the passed DpPatient, or a new one if null. If the loaded object has an empty
		// object id, the patient is returned without being filled.
		if (dpPatient == null) dpPatient = new DpPatient();
		// Load parent object and access data
		ObjectstateObject object = DocPortal.getInstance().getObjectData(
				HostActionType.Patient.getName(), aisPatientNumber, originId);
		if (object == null) {
			// A patient that is not in the memory database is reported as missing patient data.
			throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
		}
		// Transform Objectstate object into DpPatient object
		if (StringUtils.isNotEmpty(object.getObjectId())) {
			dpPatient.fromObjectstateObject(object);
		}
		return dpPatient;
	}
	/**
	 * Starts a medication scan over the last three months for a patient with a uid. It does
	 * nothing if the session shows a recent scan for that patient.
	 */
	private void startDateAreaMedicationScan(
			DpSession dpSession, UUID institutionUid, DpPatient dpPatient) throws ClientException {
		// Check for patient UID
		UUID patientUid = ValidateTools.parseVxUid(dpPatient.getVxPatientId(), 
				ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

		// Returns early so repeated calls for the same patient don't start overlapping scans. The
		// log shows the hour and minute of the last scan.
		if (dpSession.isLastDateAreaMedicationScanWasRecently(dpPatient.getVxPatientId(), true)) {
			log.debug("We don't need an new dateAreaMedicationScan, "
					+ "because the last one was recently: {}:{}",
					dpSession.getLastDateAreaMedicationScan().get(Calendar.HOUR_OF_DAY),
					dpSession.getLastDateAreaMedicationScan().get(Calendar.MINUTE));
		//prevent multiple scans
			return;
		}
		
		// Scan the last three months
		Calendar from = Calendar.getInstance();
		from.setTime(new Date());
		// Calendar clamps the day of month. The 31st minus three months gives the last day of that
		// shorter month, so the window is not always exactly three calendar months.
		from.add(Calendar.MONTH, -3);
		Calendar until = Calendar.getInstance();
		until.setTime(new Date());

		// Get host name and host id
		String hostId = dpPatient.getOriginId();
		String hostName = dpPatient.getOrigin();
		// Same host-name fallback as in setPatientIdentified: if the origin name is empty, it is
		// looked up by origin id.
		if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
			hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
		}

		// Get active practice id
		String aisPracticeId = (String) dpSession.get("activePracticeId");

		// The DocPortal object id of the patient and the active practice id are passed along with
		// the date window.
		getClientApi(dpSession).startDpScanMedication(institutionUid,
				null, patientUid, hostName, hostId, dpPatient.getObjectId(),
				aisPracticeId, from, until, false);
	}




}
