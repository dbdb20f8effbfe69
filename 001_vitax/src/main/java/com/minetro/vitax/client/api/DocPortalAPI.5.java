package com.minetro.vitax.client.api;

import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipt;
import com.minetro.vitax.client.data.docportal.DpAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentWishReceipt;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpDispatchOrder;
import com.minetro.vitax.client.data.docportal.DpDispatchOrderCount;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpEsAdminUrl;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientMessage;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpRejectEsAppointments;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.ObjectstateCache;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public handler returns an int status. A missing session gives the ILLEGAL_SESSION_ID
 * ordinal, and a ClientException outside the inner block gives its own ordinal. Any failure inside
 * the inner block is passed to dpSession.error, and success returns dpSession.ok().
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

	private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

	/**
	 * Patient updates and institution updates keep separate recency caches, so a recent scan of
	 * one kind never suppresses an update of the other.
	 */
	private final ObjectstateCache scanPatientFileCache = new ObjectstateCache();
	private final ObjectstateCache updateParticipantCache = new ObjectstateCache();

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointmentRequest(ObjectstateObject, IDocPortalReply) */
	@Override
	public int rejectEsAppointmentRequest(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "rejectEsAppointmentRequest");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpAppointmentRequest request = new DpAppointmentRequest(order);
				// Passing null as the missing-error type lets an order without an institution id
				// through. Only a malformed id is rejected.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);
				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).rejectEsAppointments(institutionUid, Collections.singletonList(appointment));
				// The reply is sent only after the reject call returned. If the call throws, no
				// reply goes back and the error code is returned instead.
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointmentRequest");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointment(ObjectstateObject, IDocPortalReply) */
	@Override
	public int rejectEsAppointment(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "rejectEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpAppointment request = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);
				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).rejectEsAppointments(institutionUid, Collections.singletonList(appointment));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointment");
		}
	}


	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#rejectEsAppointments(ObjectstateObject, Collection, DpBackgroundTaskCfReply) */
	@Override
	public int rejectEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "rejectEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpRejectEsAppointments request = new DpRejectEsAppointments(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);
				List<IEsAppointmentDpo> appointmentRequests = new ArrayList<IEsAppointmentDpo>();
				List<AppointmentWish> appointmentWishRequests = new ArrayList<AppointmentWish>();
				// Objects are matched by name without regard to case. Objects that are neither an
				// appointment receipt nor a wish receipt are skipped without any error.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						IEsAppointmentDpo appointment = dpReceipt.toEsAppointment();
						appointmentRequests.add(appointment);
					} else if (HostActionType.AppointmentWishReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentWishReceipt dpReceipt = new DpAppointmentWishReceipt(object);
						AppointmentWish wish = dpReceipt.toAppointmentWish();
						appointmentWishRequests.add(wish);
					}
				}
				DpBackgroundTask task = new DpBackgroundTask(order);
				// The client call is made only for a non-empty batch. Its return value becomes the
				// background task id.
				if (CollectionUtils.isNotEmpty(appointmentRequests)) {
					task.setBackgroundTaskId(getClientApi(dpSession).rejectEsAppointments(institutionUid, appointmentRequests, request.isSkipNotification()));
				}
				if (CollectionUtils.isNotEmpty(appointmentWishRequests)) {
					// parseVxUid was called above with no missing-error type, so an absent
					// institution id can get this far. The lookup is tried once more before giving
					// up.
					UUID vxInstitutionUid = institutionUid;
					if (vxInstitutionUid == null) {
						String id = getWorkingInstitutionUid(dpSession, order);
						if (StringUtils.isNotEmpty(id))
							vxInstitutionUid = UUID.fromString(id);
					}

					// This ClientException is thrown inside the inner try. It is therefore
					// reported through dpSession.error, not returned as a bare ordinal.
					if (vxInstitutionUid == null)
						throw new ClientException(ClientErrorType.MISSING_INSTITUTION_ID);

					// The wish rejection reuses the task id returned by the appointment rejection,
					// so both batches report under one background task. A random id is generated
					// only when there were no appointment receipts.
					if (StringUtils.isEmpty(task.getBackgroundTaskId()))
						task.setBackgroundTaskId(UUID.randomUUID().toString());
					getClientApi(dpSession).rejectAppointmentWishes(vxInstitutionUid, appointmentWishRequests, request.isSkipNotification(), task.getBackgroundTaskId());
				}
				// A reply is sent even when both lists were empty. In that case the task carries
				// whatever id it had from the order.
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "rejectEsAppointments");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	public void addPatientAssignment(ObjectstateObject object) {

		try {
			// This records in the session which object id belongs to a vx patient id. Nothing
			// happens when the vx id is empty or no session exists, and any exception is ignored.
			DpPatient dpPatient = new DpPatient();
			dpPatient.fromObjectstateObject(object);

			if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
				DpSession dpSession = getSession(object);
				if (dpSession != null) {
					dpSession.assignPatientId(dpPatient.getVxPatientId(), dpPatient.getObjectId());
					log.debug("Assign vxPatientUid: {} to patientidAis: {}", dpPatient.getVxPatientId(), dpPatient.getObjectId());
				}
			}
		} catch (Exception e) {
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#getEsAdminUrl(ObjectstateObject, IDocPortalReply) */
	@Override
	public int getEsAdminUrl(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsAdminUrl");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpEsAdminUrl object = new DpEsAdminUrl(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				object.setAdminUrl(getClientApi(dpSession).getAdminUrl(institutionUid));
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getEsAdminUrl");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#getDispatchOrderCount(ObjectstateObject, IDocPortalReply) */
	@Override
	public int getDispatchOrderCount(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getDispatchOrderCount");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpDispatchOrderCount object = new DpDispatchOrderCount(order);
				// The parsed id is not used here. The call only makes the request fail when the
				// institution id is missing or malformed, before the count is fetched.
				ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				object.setCount(getClientApi(dpSession).getDispatchOrderCount());
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "getDispatchOrderCount");
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#showDispatchOrders(ObjectstateObject, IDocPortalReply) */
	@Override
	public int showDispatchOrders(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "showDispatchOrders");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpDispatchOrder object = new DpDispatchOrder(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				DssProject dssProject = null;
				// Without a net id no DSS project is looked up, and the client gets null.
				if (StringUtils.isNotEmpty(object.getNetId())) {
					dssProject = ClientAPI.findDssProject(object.getNetId());
				}
				getClientApi(dpSession).showDispatchOrders(institutionUid, dssProject);
				// Unlike the other handlers, this reply asks for state "close" instead of "save".
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "close"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "showDispatchOrders");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#changeHcp(ObjectstateObject, IDocPortalReply) */
	@Override
	public int changeHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changeHcp");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.EmployeePhysician);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// When no stored object data exists for the order, nothing is updated and the
				// handler still returns ok.
				ObjectstateObject employeePhysicianObject = DocPortal.getInstance().getObjectData(order);
				if (employeePhysicianObject != null) {
					DpEmployeePhysician dpEmployeePhysician = getParentEmployeeFromMemoryDb(employeePhysicianObject);
					// A non-zero code only comes from a validation failure already recorded on the
					// session. It is logged, and the handler still finishes with ok.
					int rc = startUpdateHcp(dpSession, dpEmployeePhysician, institutionUid);
					if (rc != 0) {
						log.warn("UpdateHcp aborted with error code: {}", rc);
					}
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changeHcp");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdateHcp(DpSession dpSession, DpEmployeePhysician dpEmployeePhysician, UUID institutionUid)
			throws Exception {

		// HCP data is pushed only when auto sync is enabled for the order's origin. Otherwise the
		// method returns 0 without doing anything.
		if (DocPortal.getInstance().isHcpAutoSync(dpEmployeePhysician.getOriginId())) {

			if (StringUtils.isNotEmpty(dpEmployeePhysician.getVxHcpUid())) {
				// The result is discarded, so this only rejects a malformed HCP id before the user
				// is built.
				ValidateTools.parseVxUid(dpEmployeePhysician.getVxHcpUid(), ClientErrorType.MISSING_HCP_ID, ClientErrorType.INVALID_HCP_ID);

				User hcpData = dpEmployeePhysician.createUser();
				hcpData.setHcp(true);

				if (!hcpData.isValid()) {
					String validationError = hcpData.validate();
					// Validation problems are reported as VALIDATION_ERROR with the validator's
					// text. That code is returned instead of 0.
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				} else {
					getClientApi(dpSession).updateHcp(institutionUid, hcpData);
				}
			} else {
				log.info("Don't start update, because vxHcpUid is null or empty.");
			}
		}

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public int changeInstitution(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changeInstitution");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.Practice);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				ObjectstateObject institutionObject = completeObjectStateObject(order);

				String institutionId = institutionObject.getObjectPropertyValue("vxinstitutionuid");
				if (StringUtils.isNotEmpty(institutionId)) {
					// Repeated change events for the same institution within the cache's window
					// are dropped. No update is started for them.
					if (checkIfScanNotRecently(updateParticipantCache, "changeInstitution", institutionObject, institutionId)) {
						int rc = startUpdateInstitution(dpSession, institutionObject);
						if (rc != 0) {
							log.warn("UpdateInstitution aborted with error code: {}", rc);
						}
					}
				} else {
					log.trace("Ignore update master data of institution because of missing institutionUid.");
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changeInstitution");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public int changePatient(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "changePatient");
		try {
			DocPortalEntity request = new DocPortalEntity(HostActionType.Patient);
			request.mapDpEntity(order);
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				// The order is completed into a full object first, because the patient fields are
				// read from that object, not from the order.
				ObjectstateObject patientObject = completeObjectStateObject(order);
				int rc = startUpdatePatient(dpSession, patientObject);
				if (rc != 0) {
					log.warn("UpdatePatient aborted with error code: {}", rc);
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "changePatient");
		}
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdatePatient(DpSession dpSession, ObjectstateObject patientObject)
			throws Exception {

		if (patientObject != null) {

			// An empty working institution id is logged and skipped, not treated as an error. A
			// present but malformed id still throws.
			String workingInstitutionUid = getWorkingInstitutionUid(dpSession, patientObject);
			if (StringUtils.isNotEmpty(workingInstitutionUid)) {
				UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				DpPatient dpPatient = new DpPatient();
				dpPatient.fromObjectstateObject(patientObject);

				if (StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
					ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
					// Updates for the same patient id are throttled through the patient scan
					// cache.
					if (checkIfScanNotRecently(scanPatientFileCache, "updatePatient", patientObject, dpPatient.getVxPatientId())) {
						getClientApi(dpSession).updatePatient(institutionUid, dpPatient.createPatient());
					}
				} else
					log.trace("Don't start update master data of LIFE patient, because vxPatientUid is null or empty.");

			} else
				log.trace("Don't start update, no vxInstitutionUid could be determined");
		} else
			log.trace("Don't start update, no patient object could be determined");

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	private int startUpdateInstitution(DpSession dpSession, ObjectstateObject institutionObject)
			throws ClientException, BusinessException {

		if (institutionObject != null) {
			DpPractice dpInstitution = new DpPractice();
			dpInstitution.fromObjectstateObject(institutionObject);

			if (StringUtils.isNotEmpty(dpInstitution.getVxInstitutionUid())) {

				Institution institutionData = dpInstitution.createInstitution();

				// The uid is round-tripped through toString so that the standard missing and
				// invalid checks apply to it.
				UUID institutionId = ValidateTools.parseVxUid(institutionData.getVxInstitutionUid().toString(), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				// The responsible person is left out of validation, so an institution lacking one
				// can still be updated.
				List<String> validationErrors = institutionData.validateAllExcept("responsiblePerson");

				if (CollectionUtils.isNotEmpty(validationErrors)) {
					String validationError = ClientEntity.toErrorString(validationErrors);
					return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
				} else if (ClientAPI.isInstitutionActivated(institutionId)) {
					Institution original = ClientAPI.getInstitution(institutionData.getVxInstitutionUid());
					DpPractice originalData = new DpPractice();
					originalData.mapDpInstitution(original);

					// The country code must be present and must not equal "UNKNOWN" in any case.
					// Otherwise the update is skipped with only an info log.
					if (!StringUtils.isEmpty(dpInstitution.getCountryCode()) && !StringUtils.equalsIgnoreCase(dpInstitution.getCountryCode(), "UNKNOWN")) {
						// Only update changed properties
						if (!dpInstitution.isIdentical(originalData, "vxInstitutionUid", "vxInstitutionNumber")) {
							getClientApi(dpSession).updateInstitution(institutionId, institutionData);
							// The CDP practice is updated only after the main institution update
							// succeeded, and only when the CDP bridge is used for this
							// institution.
							if ( CdpAdapter.useCdpBridge(institutionId) )
								getClientApi(dpSession).updateCdpPractice(institutionId, dpInstitution);
						} else
							log.debug("Nothing has changed on institution data.");
					} else
						log.info("Don't start update, because CountryCode is null or empty.");

				} else
					throw new ClientException(ClientErrorType.INSTITUTION_NOT_ACTIVATED);

			} else
				log.debug("Don't start update, because vxInstitutionUid is null or empty.");

		} else
			log.debug("Don't start update, no institution object could be determined");

		return 0;
	}

	//////////////////////////////////////////////////////////////////////////////////
	/** @see IDocPortalAPI#finishEsConsultationRequest(ObjectstateObject, IDocPortalReply, boolean) */
	@Override
	public int finishEsConsultationRequest(ObjectstateObject order, IDocPortalReply reply, boolean isRead) {
		Trace.enter(log, "finishEsConsultationRequest");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null)
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

			try {
				DpPatientMessage object = new DpPatientMessage(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// The client call takes a batch of ids, and this handler always sends exactly one.
				List<String> messageIds = new ArrayList<>();
				messageIds.add(object.getMessageId());
				getClientApi(dpSession).finishEsConsultationRequests(institutionUid, messageIds, isRead);
				// The reply keeps the incoming object's state instead of forcing "save".
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "finishEsConsultationRequests");
		}
	}

}
