package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAcceptEsAppointments;
import com.minetro.vitax.client.data.docportal.DpAdjustEsAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipt;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceiptCfReply;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipts;
import com.minetro.vitax.client.data.docportal.DpAppointmentWishReceipt;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpCreateEsAppointments;
import com.minetro.vitax.client.data.docportal.DpEmployeePhysician;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpUpdateParticipant;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handlers for DocPortal orders. Each returns an int status: ILLEGAL_SESSION_ID when no session is
 * found, the error type's ordinal for a ClientException raised before a session exists, and
 * otherwise dpSession.ok() or dpSession.error(exn). The inner catch takes every exception once a
 * session exists, including ClientException.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
	private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

	@Override
	@SuppressWarnings("resource")
	public int updateHcp(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updateHcp");

		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);
				String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);

				// With no working institution uid, no update is started and no reply is sent. The
				// method falls through to return 0.
				if (StringUtils.isNotEmpty(workingInstitutionUid)) {
					UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
							ClientErrorType.INVALID_INSTITUTION_ID);

					DpEmployeePhysician dpEmployeePhysician = getParentEmployeePhysicianFromMemoryDb(order);
					int rc = startUpdateHcp(dpSession, dpEmployeePhysician, vxInstitutionUid);
					// A non-zero rc is passed back unchanged, and DocPortal gets no "save" reply.
					if (rc == 0) {
						reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
						return dpSession.ok();
					} else {
						return (rc);
					}
				} else {
					log.debug("Don't start update, because vxInstitutionUid is null or empty.");
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updateHcp");
		}

		// Reached only when the working institution uid is empty. Nothing is sent and
		// dpSession.ok() is not called.
		return 0;
	}

	@Override
	public int updateInstitution(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updateInstitution");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);

				ObjectstateObject institutionObject = DocPortal.getInstance().getParentObjectData(order);
				int rc = startUpdateInstitution(dpSession, institutionObject);
				if (rc != 0) {
					return (rc);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
				return dpSession.ok();
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updateInstitution");
		}
	}

	@Override
	public int updatePatient(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "updatePatient");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpUpdateParticipant request = new DpUpdateParticipant(order);

				ObjectstateObject patientObject = DocPortal.getInstance().getParentObjectData(order);
				int rc = startUpdatePatient(dpSession, patientObject);
				if (rc != 0) {
					return (rc);
				}

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
				return dpSession.ok();
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "updatePatient");
		}
	}

	@Override
	public int acceptEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "acceptEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAcceptEsAppointments request = new DpAcceptEsAppointments(order);
				// No missing-id error is given here, so the uid may come back null. The wish
				// branch below checks for that before using it.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);

				List<IEsAppointmentDpo> appointmentRequests = new ArrayList<IEsAppointmentDpo>();
				Map<AppointmentWish, Appointment> appointmentWishRequests = new HashMap<AppointmentWish, Appointment>();
				// Objects with any other name are ignored. Wishes become map keys with null
				// values, so equal wishes collapse into one entry.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						IEsAppointmentDpo appointment = dpReceipt.toEsAppointment();
						appointmentRequests.add(appointment);
					} else {
						if (HostActionType.AppointmentWishReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
							DpAppointmentWishReceipt dpReceipt = new DpAppointmentWishReceipt(object);
							AppointmentWish wish = dpReceipt.toAppointmentWish();
							appointmentWishRequests.put(wish, null);
						}
					}
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				// ES appointments are accepted first so that their background task id can be
				// reused for the wishes. If both lists are empty, the reply still goes out with no
				// task id set.
				if (CollectionUtils.isNotEmpty(appointmentRequests)) {
					task.setBackgroundTaskId(getClientApi(dpSession).acceptEsAppointments(institutionUid, appointmentRequests,
							request.isSkipNotification()));
				}
				// accept appointment wishes
				if (CollectionUtils.isNotEmpty(appointmentWishRequests.keySet())) {
					UUID vxInstitutionUid = institutionUid;
					if (vxInstitutionUid == null) {
						// UUID.fromString throws on malformed text. The inner catch turns that
						// into dpSession.error.
						String id = getWorkingInstitutionUid(dpSession, order);
						if (StringUtils.isNotEmpty(id)) {
							vxInstitutionUid = UUID.fromString(id);
						}
					}
					if (vxInstitutionUid == null) {
						throw new ClientException(ClientErrorType.MISSING_INSTITUTION_ID);
					}

					// Without ES appointments there is no task id yet. A random one is made so
					// that the wish acceptance and the reply share an id.
					if (StringUtils.isEmpty(task.getBackgroundTaskId())) {
						task.setBackgroundTaskId(UUID.randomUUID().toString());
					}
					getClientApi(dpSession).acceptAppointmentWishes(vxInstitutionUid, appointmentWishRequests, request.isSkipNotification(),
							task.getBackgroundTaskId());
				}
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "acceptEsAppointment");
		}
	}

	@Override
	public int acceptEsAppointment(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "acceptEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment request = new DpAppointment(order);
				// Only one appointment is accepted here, with no skip-notification flag and no
				// background task.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo appointment = request.toEsAppointment();
				getClientApi(dpSession).acceptEsAppointments(institutionUid, Collections.singletonList(appointment));

				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "acceptEsAppointment");
		}
	}

	@Override
	public int adjustEsAppointmentFromCF(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
		Trace.enter(log, "adjustEsAppointmentFromCF");

		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAdjustEsAppointment orderObject = new DpAdjustEsAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo EsOriginalAppointment = null;
				IEsAppointmentDpo esNewAppointment = null;
				List<ObjectstateObject> appointmentObjects = new ArrayList<ObjectstateObject>();
				// If several AppointmentReceipt objects arrive, the last one is the original.
				// Every other object is a candidate for the new appointment.
				for (ObjectstateObject object : requests) {
					if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentReceipt dpReceipt = new DpAppointmentReceipt(object);
						EsOriginalAppointment = dpReceipt.toEsAppointment();
					} else {
						appointmentObjects.add(object);
					}
				}

				Map<String, IEsAppointmentDpo> esAppointments = createAppointmentObjectStates(appointmentObjects);
				Set<String> ids = esAppointments.keySet();
				if (CollectionUtils.isNotEmpty(ids)) {
					// Only the first entry the key set yields is used, and any further new
					// appointments are dropped.
					esNewAppointment = esAppointments.get(ids.iterator().next());
				}

				// The original is checked first, so a request missing both reports
				// MISSING_APPOINTMENTKEY.
				if (EsOriginalAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY,
							StringTools.formatMessage("Missing appointment key from missing appointmentReceipt object!"));
				}

				if (esNewAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_NEW_APPOINTMENT);
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				task.setBackgroundTaskId(
						getClientApi(dpSession).adjustEsAppointment(institutionUid, EsOriginalAppointment, esNewAppointment, orderObject.isSkipNotification()));

				// The reply keeps the order's own object state rather than "save".
				reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "adjustEsAppointmentFromCF");
		}

	}

	@Override
	public int adjustEsAppointment(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {
		Trace.enter(log, "adjustEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment original = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order, false), null, ClientErrorType.INVALID_INSTITUTION_ID);

				IEsAppointmentDpo esOriginalAppointment = original.toEsAppointment();
				IEsAppointmentDpo esNewAppointment = null;

				// An order in state "beforechange" is paired with the appointment in state
				// "change". Any other state is paired with one in state "new".
				String searchFor = "new";
				if (original.getObjectState().equalsIgnoreCase("beforechange"))
					searchFor = "change";

				// If several appointments match the state, the last one wins.
				for (ObjectstateObject object : requests) {
					if (HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) {
						if (object.getObjectState().equalsIgnoreCase(searchFor)) {
							DpAppointment newAppointment = new DpAppointment(object);
							esNewAppointment = newAppointment.toEsAppointment();
							// A missing end time is set to the start, which gives a zero-length
							// appointment.
							if (esNewAppointment.getUntil() == null) {
								esNewAppointment.setUntil(esNewAppointment.getFrom());
							}
						}
					}
				}

				if (esNewAppointment == null) {
					throw new ClientException(ClientErrorType.MISSING_NEW_APPOINTMENT);
				}
				getClientApi(dpSession).adjustEsAppointment(institutionUid, esOriginalAppointment, esNewAppointment);

				reply.sendReply2DocPortal(original.toObjectstateObject(original.getObjectId(), original.getOriginId(), "save"));
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "adjustEsAppointment");
		}
	}

	@Override
	public int createEsAppointments(ObjectstateObject order, Collection<ObjectstateObject> appointmentObjects, DpAppointmentReceiptCfReply reply) {
		Trace.enter(log, "createEsAppointments");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpCreateEsAppointments orderObject = new DpCreateEsAppointments(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
						ClientErrorType.INVALID_INSTITUTION_ID);

				Map<String, IEsAppointmentDpo> esAppointments = createAppointmentObjectStates(appointmentObjects);

				// Passed as an out-parameter. Whatever it holds after the call becomes the
				// receipts' background task id, and it is an empty string if nothing was written.
				StringBuffer backgroundTaskId = new StringBuffer();
				List<IEsAppointmentDpo> requests = getClientApi(dpSession).createEsAppointments(institutionUid, new ArrayList<IEsAppointmentDpo>(esAppointments.values()),
						orderObject.isSkipNotification(), backgroundTaskId, false);
				List<ObjectstateObject> appList = createAppointmentReceiptList(requests, orderObject, "save");

				// build result object including background task id
				DpAppointmentReceipts receipts = new DpAppointmentReceipts(OnlyOutgoingActionType.AppointmentReceipts);
				receipts.setObjectId(order.getObjectId());
				receipts.setAppointmentReceipts(appList);
				receipts.setBackgroundTaskId(backgroundTaskId.toString());

				List<ObjectstateObject> results = receipts.createObjectStateObjects(receipts, "save");

				// If no result objects are built, nothing is sent, yet the method still returns
				// ok.
				if (CollectionUtils.isNotEmpty(results)) {
					DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "createEsAppointments");
		}
	}

	/**
	 * Builds one receipt object per returned appointment. A null list yields an empty result.
	 */
	private List<ObjectstateObject> createAppointmentReceiptList(List<IEsAppointmentDpo> esAppointments, DocPortalEntity orderObject,
			String objectState) {
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();
		if (esAppointments != null) {
			for (IEsAppointmentDpo esAppointment : esAppointments) {
				DpAppointmentReceipt dpAppointmentReceipt = new DpAppointmentReceipt();

				dpAppointmentReceipt.setAppointmentIdAis(esAppointment.getExId());
				dpAppointmentReceipt.setAppointmentUid(esAppointment.getUid());
				dpAppointmentReceipt.setCalendarId(esAppointment.getCalendarExId());
				dpAppointmentReceipt.setInstitutionNote(esAppointment.getInstitutionNote());
				dpAppointmentReceipt.setInternalNote(esAppointment.getInternalNote());
				dpAppointmentReceipt.setPatientId(esAppointment.getPatientExId());
				// A null version leaves the receipt's version unset. Otherwise it is written as
				// decimal text, for example 3 becomes "3".
				if (esAppointment.getObjVersion() != null) {
					dpAppointmentReceipt.setObjVersion(Integer.toString(esAppointment.getObjVersion().intValue()));
				}
				// Each receipt gets a fresh random object id. Only the origin id is shared with
				// the order.
				results.add(dpAppointmentReceipt.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), objectState));
			}
		}

		return results;
	}

	@Override
	public int createEsAppointment(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply, boolean checkAppointmentContent) {
		Trace.enter(log, "createEsAppointment");
		try {
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}

			try {
				DpAppointment appointment = new DpAppointment(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
						ClientErrorType.INVALID_INSTITUTION_ID);

				EsAppointmentDpo esAppointment = appointment.toEsAppointment();
				DpPatient dpPatient = new DpPatient();
				boolean brokerExists = false;

				// Brokers are scanned in a separate pass before patients, because brokerExists
				// must be known before any patient is placed. If several brokers are present, the
				// last one is the patient.
				for (ObjectstateObject object : requests) {
					if (HostActionType.Broker.getName().equalsIgnoreCase(object.getObjectName())) {
						DpBroker dpBroker = new DpBroker();
						dpBroker.fromObjectstateObject(object);

						IEsPatientProDpo esPatient = dpBroker.toEsPatient();
						esAppointment.setPatient(esPatient);

						brokerExists = true;
					}
				}
				for (ObjectstateObject object : requests) {
					if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName())) {
						dpPatient.fromObjectstateObject(object);

						IEsPatientProDpo esPatient = dpPatient.toEsPatient();
						// with a broker present, the patient becomes the third person
						if (brokerExists) {
							esAppointment.setThirdPerson(esPatient);
						} else {
							esAppointment.setPatient(esPatient);
						}

					}
				}
				// The memory database is used only when no broker or patient object supplied a
				// patient and the order names a patient id.
				if (esAppointment.getPatient() == null && StringUtils.isNotEmpty(appointment.getPatientId())) {
					dpPatient = getPatientFromMemoryDb(appointment.getPatientId(), appointment.getOriginId(), dpPatient);
					IEsPatientProDpo esPatient = dpPatient.toEsPatient();
					esAppointment.setPatient(esPatient);
				}

				IEsAppointmentDpo rcAppointment = getClientApi(dpSession).createEsAppointment(institutionUid, esAppointment, checkAppointmentContent);
				// A null result echoes the original order with its own object state instead of
				// "save".
				if (rcAppointment != null) {
					DpAppointment response = new DpAppointment();
					response.toDpAppointment(rcAppointment);
					reply.sendReply2DocPortal(response.toObjectstateObject(appointment.getObjectId(), appointment.getOriginId(), "save"));
				} else {
					reply.sendReply2DocPortal(
							appointment.toObjectstateObject(appointment.getObjectId(), appointment.getOriginId(), appointment.getObjectState()));
				}
			} catch (Exception exn) {
				return dpSession.error(exn);
			}

			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally {
			Trace.exit(log, "createEsAppointment");
		}
	}

}
