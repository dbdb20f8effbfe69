/*
 * Sends one institution's appointment requests to docPortal, through the connection inherited from
 * DocPortalRequests, and turns the objectstate objects that come back into appointment data types.
 * getAppointmentConfiguration loads physicians, locations and appointment types into instance maps
 * and links them into allowance, location and physician-at-location lists. It also records, in a
 * static map shared per institution, the destination that later calls use when they are given
 * none. Proposal, day count, scheduled appointment and time lock queries send one request and wait
 * for its answer. Booking, cancelling, accepting and adjusting send a request split into numbered
 * parts and wait only on the last part. Answers are scanned for a DpError object, which is raised
 * as DpErrorException, before objects of the expected name and state are mapped.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointmentConfiguration;
import com.minetro.vitax.client.data.docportal.DpAppointmentConfigurationRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentDayCount;
import com.minetro.vitax.client.data.docportal.DpAppointmentDayCountRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentProposal;
import com.minetro.vitax.client.data.docportal.DpAppointmentProposalRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpAppointmentType;
import com.minetro.vitax.client.data.docportal.DpAppointmentTypeAllowance;
import com.minetro.vitax.client.data.docportal.DpBookedAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpError;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequenceRequest;
import com.minetro.vitax.client.data.docportal.DpLocationIdentifier;
import com.minetro.vitax.client.data.docportal.DpLocationOfAppointmentType;
import com.minetro.vitax.client.data.docportal.DpMyRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPhysicianAtLocation;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class encapsulates the online booking requests sent to docPortal.
 *
 */
public class DpOnlineEBooking extends DocPortalRequests {

	private static final Logger log = LoggerFactory.getLogger(DpOnlineEBooking.class);

	/**
	 * Physicians, locations and appointment types from the last configuration answer. Each is
	 * keyed by its own id or, when that id is empty, by its object id. getAppointmentConfiguration
	 * clears and refills these maps and resolves the ids inside link objects against them.
	 */
	private Map<String, DpPhysicianIdentifier> mapPhysician;
	private Map<String, DpLocationIdentifier> mapLocation;
	private Map<String, DpAppointmentType> mapAppointmentType;
	/**
	 * Link lists built in the second pass of getAppointmentConfiguration, holding one entry per
	 * resolved pair. The getters hand out these same collections.
	 */
	private Collection<DpAppointmentTypeAllowance> listAppointmentTypeAllowance;
	private Collection<DpLocationOfAppointmentType> listLocationOfAppointmentType;
	private Collection<DpPhysicianAtLocation> listPhysicianAtLocation;
	/**
	 * Kept across calls. getAppointmentConfiguration replaces it only when an answer holds an
	 * AppointmentConfiguration object; otherwise the earlier one is reused with new lists.
	 */
	private DpAppointmentConfiguration appointmentConfiguration = null;
	/**
	 * This field is static, so every instance shares it; it is keyed by institution.
	 * getAppointmentConfiguration resets the entry of its institution, after which it holds the
	 * "origin" annotation of the last AppointmentTypeAllowance received. It stays null if no
	 * allowance comes back.
	 */
	private static final Map<UUID, String> timerDestinations = Collections.synchronizedMap(new HashMap<UUID, String>());// from object annotation "origin"
	/**
	 * Stamped onto every outgoing request via toString and used as the key into timerDestinations,
	 * so every request method needs it to be non-null.
	 */
	private UUID vxInstitutionUid = null;

	/**
	 * Creates the containers up front, so the getters return empty collections rather than null
	 * before any configuration has been loaded.
	 */
	public DpOnlineEBooking(UUID vxInstitutionUid) {
		mapPhysician = new HashMap<String, DpPhysicianIdentifier>();
		mapLocation = new HashMap<String, DpLocationIdentifier>();
		mapAppointmentType = new HashMap<String, DpAppointmentType>();
		listAppointmentTypeAllowance = new ArrayList<DpAppointmentTypeAllowance>();
		listLocationOfAppointmentType = new ArrayList<DpLocationOfAppointmentType>();
		listPhysicianAtLocation = new ArrayList<DpPhysicianAtLocation>();
		this.vxInstitutionUid = vxInstitutionUid;
	}

	/**
	 * requests an DpAppointmentConfiguration from docPortal
	 * 
	 * @param objectId                the objectId of the request
	 * @param destination             the destination of the request
	 * @param senderType              value of the "Sender" annotation
	 * @param recallId                the recallId set on the request
	 * @return DpAppointmentConfiguration
	 * @throws DpErrorException is thrown in case one of the validation checks fails 
	 */
	public DpAppointmentConfiguration getAppointmentConfiguration(String objectId, String destination, String senderType, String recallId)
			throws DpErrorException {
		// Clears the results of a previous call first, so that ids from an older configuration
		// cannot resolve links in this one. The destination entry is dropped for the same reason.
		mapPhysician.clear();
		mapAppointmentType.clear();
		mapLocation.clear();
		listAppointmentTypeAllowance.clear();
		listLocationOfAppointmentType.clear();
		listPhysicianAtLocation.clear();
		timerDestinations.remove(vxInstitutionUid);
		// Without a docPortal connection nothing is sent, and the method returns whatever
		// configuration the instance already holds, which is null on a fresh instance.
		if (getDocPortal() != null) {
			DpAppointmentConfigurationRequest appointmentConfigurationRequest = new DpAppointmentConfigurationRequest();
			appointmentConfigurationRequest.setVxInstitutionUid(vxInstitutionUid.toString());
			appointmentConfigurationRequest.setRecallId(recallId);
			ObjectstateObject configurationObject = appointmentConfigurationRequest.toObjectstateObject(objectId, destination, "new");
			configurationObject.addAnnotation("Sender", senderType);
			// Blocks until docPortal answers the request identified by the key built from this
			// object. Any DpError in the answer aborts with DpErrorException before anything is
			// mapped, leaving the maps empty.
			Collection<ObjectstateObject> results = getDocPortal().sendRequestAndWait(configurationObject, new DpMyRequestUniqueKey(configurationObject));
			throwDpErrorException(results);
			// First pass: only the objects that others refer to by id, plus the configuration
			// itself. A later AppointmentConfiguration object in the same answer replaces an
			// earlier one.
			for (ObjectstateObject object : results) {
				if (HostActionType.PhysicianIdentifier.getName().equalsIgnoreCase(object.getObjectName())) {
					add2MapPhysician(object);
				} else if (HostActionType.AppointmentType.getName().equalsIgnoreCase(object.getObjectName())) {
					add2MapAppointmentType(object);
				} else if (HostActionType.LocationIdentifier.getName().equalsIgnoreCase(object.getObjectName())) {
					add2MapLocation(object);
				} else if (HostActionType.AppointmentConfiguration.getName().equalsIgnoreCase(object.getObjectName())) {
					try {
						appointmentConfiguration = new DpAppointmentConfiguration(object);
					} catch (ClientException e) {
						throw new DpErrorException(object);
					}
				}
			}
			// Second pass, run once every map is complete, so link objects resolve wherever they
			// sit in the answer. For example, a PhysicianAtLocation listed before its
			// LocationIdentifier would be dropped as unknown if both were read in one pass.
			for (ObjectstateObject object : results) {
				if (HostActionType.AppointmentTypeAllowance.getName().equalsIgnoreCase(object.getObjectName())) {
					add2ListAppointmentTypeAllowance(object);
					timerDestinations.put(vxInstitutionUid, object.getObjectAnnotationValue("origin"));
				} else if (HostActionType.LocationOfAppointmentType.getName().equalsIgnoreCase(object.getObjectName())) {
					add2ListLocationOfAppointmentType(object);
				} else if (HostActionType.PhysicianAtLocation.getName().equalsIgnoreCase(object.getObjectName())) {
					add2ListPhysicianAtLocation(object);
				}
			}
			// Reached only when neither this answer nor an earlier call supplied a configuration;
			// the empty one created here still carries the three link lists.
			if (appointmentConfiguration == null) {
				appointmentConfiguration = new DpAppointmentConfiguration();
			}
			appointmentConfiguration.setListAppointmentTypeAllowance(getListAppointmentTypeAllowance());
			appointmentConfiguration.setListLocationOfAppointmentType(getListLocationOfAppointmentType());
			appointmentConfiguration.setListPhysicianAtLocation(getListPhysicianAtLocation());
		}
		return appointmentConfiguration;
	}

	/**
	 * Raises the first DpError object found as DpErrorException. A null collection, or one without
	 * a DpError, passes silently.
	 */
	private void throwDpErrorException(Collection<ObjectstateObject> results) throws DpErrorException {
		if (results != null) {
			for (ObjectstateObject object : results) {
				if (HostActionType.DpError.getName().equalsIgnoreCase(object.getObjectName())) {
					throw new DpErrorException(object);
				}
			}
		}
	}

	/**
	 * Returns the module error code of the first DpError that carries one, parsed as an int, or 0
	 * when the collection is null or holds no such code. A DpError that fails to map is logged,
	 * and its code is still read from whatever was filled in. A non-numeric code makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getModuleErrorCode(Collection<ObjectstateObject> results) {
		if (results != null) {
			for (ObjectstateObject object : results) {
				if (HostActionType.DpError.getName().equalsIgnoreCase(object.getObjectName())) {
					DpError error = new DpError();
					try {
						error.fromObjectstateObject(object);
					} catch (ClientException e) {
						log.error(e.getMessage(), e);
					}
					if (error.getModuleErrorCode() != null) {
						return Integer.parseInt(error.getModuleErrorCode());
					}
				}
			}
		}
		return 0;
	}

	/**
	 * requests DpAppointmentProposals from docPortal
	 * 
	 * @param objectId                the objectId of the request
	 * @param request                 object of type DpAppointmentProposalRequest
	 * @param destination             the destination of the request
	 * @param senderType              value of the "Sender" annotation
	 * @param recallId                the recallId set on the request
	 * @return Collection of objects of type DpAppointmentProposal
	 * @throws DpErrorException       is thrown in case one of the validation checks fails
	 */
	public Collection<DpAppointmentProposal> getAppointmentProposals(String objectId, DpAppointmentProposalRequest request, String destination, String senderType, String recallId)
			throws DpErrorException {

		// Stays empty, and is returned as is, when there is no connection or the answer reports
		// that no proposals exist.
		Collection<DpAppointmentProposal> listAppointmentProposal = new ArrayList<DpAppointmentProposal>();
		if (getDocPortal() != null) {
			request.setVxInstitutionUid(vxInstitutionUid.toString());
			request.setRecallId(recallId);
			// Without a destination, the request goes to the one found by the last
			// getAppointmentConfiguration call for this institution, which is null before any such call.
			if ((destination == null) || destination.isEmpty()) {
				destination = timerDestinations.get(vxInstitutionUid);
			}
			ObjectstateObject proposalRequestObject = request.toObjectstateObject(objectId, destination, "new");
			proposalRequestObject.addAnnotation("Sender",senderType);
			Collection<ObjectstateObject> results;
			// With a patient the request becomes a two-part message. The request goes out as part
			// 1 without waiting, then the patient as part 2, tied to the request by parent name
			// and object id. The wait uses the request's key, so the answer is matched to the
			// request rather than to the patient object.
			if (request.getPatient() != null) {
				proposalRequestObject.addAnnotation("partcount", "2");
				addPartAnnotation(proposalRequestObject, "1");

				// The patient part gets a random object id of its own; only its parent link says
				// which request it belongs to.
				ObjectstateObject appointmentPatient = request.getPatient().toObjectstateObject(UUID.randomUUID().toString(), destination, "new");
				appointmentPatient.setParentObject(OnlyOutgoingActionType.AppointmentProposalRequest.getName(), objectId);
				appointmentPatient.addAnnotation("partcount", "2");
				addPartAnnotation(appointmentPatient, "2");

				getDocPortal().sendData(proposalRequestObject);
				results = getDocPortal().sendRequestAndWait(appointmentPatient, new DpMyRequestUniqueKey(proposalRequestObject));
			} else {
				results = getDocPortal().sendRequestAndWait(proposalRequestObject, new DpMyRequestUniqueKey(proposalRequestObject));
			}
			// A DpError whose module error code is -1 means no proposals were found: the list
			// stays empty and no exception is raised. Example: code "-1" gives -1 and lands in the
			// else branch; code "7" gives 7, so throwDpErrorException raises it. A null answer
			// also lands in the else branch.
			if ((results != null) && getModuleErrorCode(results)!=-1) { // check if no appointment proposals are found 
				throwDpErrorException(results);

				log.info("receive AppointmentProposals from Timer: {}", results.size());
				List<ObjectstateObject> arrayList = new ArrayList<ObjectstateObject>(results);
				for (ObjectstateObject object : arrayList) {
					// Only AppointmentProposal objects become results. A proposal that fails to
					// map aborts the whole call rather than being skipped.
					if (HostActionType.AppointmentProposal.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointmentProposal appointmentProposal = new DpAppointmentProposal();
						try {
							appointmentProposal.fromObjectstateObject(object);
						} catch (ClientException e) {
							throw new DpErrorException(object);
						}
						listAppointmentProposal.add(appointmentProposal);
					}
				}
			} else {
				log.info("the appointment management system finds no AppointmentProposals!");
			}
		}
		log.info("receive AppointmentProposals send to IL: {}", listAppointmentProposal.size());
		return listAppointmentProposal;
	}

	/**
	 * Writes the same number under both "part" and "partnumber". Every sender here pairs it with a
	 * "partcount" annotation on each part of one message.
	 */
	private void addPartAnnotation(ObjectstateObject objectstateObject, String partNumber) {
		objectstateObject.addAnnotation("part", partNumber);
		objectstateObject.addAnnotation("partnumber", partNumber);
	}

	/**
	 * provides online booking of appointments
	 * 
	 * @param objectId                the objectId of the request
	 * @param request                 object of type DpAppointmentRequest
	 * @param destination             the destination of the request
	 * @param senderType              value of the "Sender" annotation
	 * @return DpAppointment          the booked appointment
	 * @throws DpErrorException       is thrown in case one of the validation checks fails
	 */
	public DpAppointment appointmentBooking(String objectId, DpAppointmentRequest request, String destination, String senderType) throws DpErrorException {
		// Booking sends the request in state "new", and its child parts in state "new" as well.
		request.setVxInstitutionUid(vxInstitutionUid.toString());
		if ((destination == null) || destination.isEmpty()) {
			destination = timerDestinations.get(vxInstitutionUid);
		}
		ObjectstateObject appointmentRequestObject = request.toObjectstateObject(objectId, destination, "new");
		appointmentRequestObject.addAnnotation("Sender",senderType);
		// The returned collection is the answer to the final part, which is the only part awaited.
		Collection<ObjectstateObject> results = prepareAndSendAppointmentRequest(request, appointmentRequestObject, "new", destination);
		throwDpErrorException(results);

		DpAppointment appointment = null;
		// The condition reads as an Appointment in any state, or an AppointmentRequest in state
		// "new", because && binds tighter than ||. Each match overwrites the previous one, so the
		// last matching object in the answer decides the result, and null is returned if none
		// matches.
		for (ObjectstateObject object : results) {
			if ((HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) || 
				(HostActionType.AppointmentRequest.getName().equalsIgnoreCase(object.getObjectName())) && object.getObjectState().equalsIgnoreCase("new")) {
				try {
					appointment = mapAppointment(object);
				} catch (ParseException e) {
					log.error(e.getMessage(), e);
					throw new DpErrorException("Validation error in mapAppointment");
				}
			} else if (HostActionType.AppointmentRequest.getName().equalsIgnoreCase(object.getObjectName()) && object.getObjectState().equalsIgnoreCase("reject")) {
				try {
					appointment = mapAppointment(object); // appointment-state is stored in request-state
					appointment.setAppointmentStatus(EsAppointmentStatus.REJECTED.name());
				} catch (ParseException e) {
					log.error(e.getMessage(), e);
					throw new DpErrorException("Validation error in mapAppointment(from appointmentRequest)");
				}
			}

		}
		// Patient and broker are attached only when an appointment was found; a null result passes
		// through to the caller.
		if (appointment != null) {
			prepareReturnedPatientData(appointment, results);
		}
		return appointment;
	}

	/**
	 * provides online cancel of appointments
	 * 
	 * @param objectId                the objectId of the request
	 * @param request                 object of type DpAppointmentRequest
	 * @param destination             the destination of the request
	 * @param senderType              value of the "Sender" annotation
	 * @return DpAppointment          the canceled appointment
	 * @throws DpErrorException       is thrown in case one of the validation checks fails
	 */
	public DpAppointment cancelAppointment(String objectId, DpAppointmentRequest request, String destination, String senderType) throws DpErrorException {
		// Cancelling sends the request in state "reject" with child parts in state "open". It
		// accepts only an Appointment that comes back in state "delete".
		request.setVxInstitutionUid(vxInstitutionUid.toString());
		if ((destination == null) || destination.isEmpty()) {
			destination = timerDestinations.get(vxInstitutionUid);
		}
		ObjectstateObject appointmentRequestObject = request.toObjectstateObject(objectId, destination, "reject");
		appointmentRequestObject.addAnnotation("Sender",senderType);
		Collection<ObjectstateObject> results = prepareAndSendAppointmentRequest(request, appointmentRequestObject, "open", destination);
		throwDpErrorException(results);

		DpAppointment appointment = null;
		for (ObjectstateObject object : results) {
			if ((HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) && object.getObjectState().equalsIgnoreCase("delete")) {
				try {
					appointment = mapAppointment(object);
				} catch (ParseException e) {
					log.error(e.getMessage(), e);
					throw new DpErrorException("Validation error in mapAppointment");
				}
			}
		}
		if (appointment != null) {
			prepareReturnedPatientData(appointment, results);
		}
		return appointment;
	}

	/**
	 * provides online acceptance of appointments
	 * 
	 * @param objectId                the objectId of the request
	 * @param request                 object of type DpAppointmentRequest
	 * @param destination             the destination of the request
	 * @param senderType              value of the "Sender" annotation
	 * @return DpAppointment          the booked appointment
	 * @throws DpErrorException       is thrown in case one of the validation checks fails
	 */
	public DpAppointment acceptAppointmentRequest(String objectId, DpAppointmentRequest request, String destination, String senderType) throws DpErrorException {
		// Accepting sends the request in state "activate" with child parts in state "new". Only an
		// Appointment in state "new" counts as the answer.
		request.setVxInstitutionUid(vxInstitutionUid.toString());
		if ((destination == null) || destination.isEmpty()) {
			destination = timerDestinations.get(vxInstitutionUid);
		}
		ObjectstateObject appointmentRequestObject = request.toObjectstateObject(objectId, destination, "activate");
		appointmentRequestObject.addAnnotation("Sender",senderType);
		Collection<ObjectstateObject> results = prepareAndSendAppointmentRequest(request, appointmentRequestObject, "new", destination);
		throwDpErrorException(results);

		DpAppointment appointment = null;
		for (ObjectstateObject object : results) {
			if ((HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) && object.getObjectState().equalsIgnoreCase("new")) {
				try {
					appointment = mapAppointment(object);
				} catch (ParseException e) {
					log.error(e.getMessage(), e);
					throw new DpErrorException("Validation error in mapAppointment");
				}
			}
		}
		if (appointment != null) {
			prepareReturnedPatientData(appointment, results);
		}
		return appointment;
	}

	/**
	 * Attaches the Patient and Broker objects whose parent object id matches the appointment's
	 * object id, compared without case. One DpPatient and one DpBroker are filled per call, so
	 * when several matching objects arrive, the later ones overwrite fields in the same instance.
	 */
	private void prepareReturnedPatientData(DpAppointment appointment, Collection<ObjectstateObject> results) {
		DpPatient dpPatient = new DpPatient();
		DpBroker dpBroker = new DpBroker();

		for (ObjectstateObject object : results) {
			if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName()) && appointment.getObjectId().equalsIgnoreCase(object.getParentObjectId())) {
				try {
					dpPatient.fromObjectstateObject(object);
				} catch (ClientException e) {
					throw new DpErrorException(object);
				}
				appointment.setPatient(dpPatient);
			} else if (HostActionType.Broker.getName().equalsIgnoreCase(object.getObjectName()) && appointment.getObjectId().equalsIgnoreCase(object.getParentObjectId())) {
				try {
					dpBroker.fromObjectstateObject(object);
				} catch (ClientException e) {
					throw new DpErrorException(object);
				}
				appointment.setBroker(dpBroker);
			}
		}

		// When the answer carries no patient but the appointment names a patient id, the patient
		// is read from docPortal's object data by patient number and origin id. A miss there
		// becomes a DpErrorException built from the first object of the answer.
		if ((appointment.getPatient() == null) && (!StringTools.isEmpty(appointment.getPatientId()))) {
			try {
				dpPatient = getPatientFromMemoryDb(appointment.getPatientId(), appointment.getOriginId(), dpPatient);
			} catch (ClientException e) {
				throw new DpErrorException(results.iterator().next());
			}
			appointment.setPatient(dpPatient);
		}
	}

	/**
	 * Sends one logical request as numbered parts that all carry the same "partcount": the request
	 * first, then the broker, patient and referring practice when present. Every part before the
	 * last goes out with sendData. The last goes through sendRequestAndWait, keyed by the request
	 * object, and its answer is returned. Child parts get a random object id and point to the
	 * request through its object name and id.
	 */
	private Collection<ObjectstateObject> prepareAndSendAppointmentRequest(DpAppointmentRequest request, ObjectstateObject appointmentRequestObject, String childObjectState, String destination) {
		Collection<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		// A practice on the request marks a referring institution; it always adds one part, sent
		// last.
		boolean isReferringInstitution = (request.getPractice() != null);

		// Example: with no patient and no practice, partcount is 1 and the request itself is
		// awaited. With no patient but a practice, partcount is 2: the request is part 1 and the
		// practice is part 2, which is awaited.
		Integer partCount = isReferringInstitution ? 2 : 1;
		Integer partNumber = 1;
		if (request.getPatient() == null) {
			appointmentRequestObject.addAnnotation("partcount", partCount.toString());
			addPartAnnotation(appointmentRequestObject, partNumber.toString());
			if (!isReferringInstitution)
				results = getDocPortal().sendRequestAndWait(appointmentRequestObject, new DpMyRequestUniqueKey(appointmentRequestObject));
			else {
				getDocPortal().sendData(appointmentRequestObject);
			}
		} else {
			// With a patient the count starts at 2, becomes 3 when a broker with a non-empty last
			// name is present, and rises by one for a practice. Example: patient, broker and
			// practice give 4, sent as request 1, broker 2, patient 3 and practice 4, and only
			// part 4 is awaited.
			partCount = 2;
			if ((request.getBroker() != null) && !StringTools.isEmpty(request.getBroker().getLastName())) {
				partCount = 3;
			}
			if (isReferringInstitution) {
				partCount += 1;
			}
			appointmentRequestObject.addAnnotation("partcount", partCount.toString());
			addPartAnnotation(appointmentRequestObject, partNumber.toString());
			getDocPortal().sendData(appointmentRequestObject);
			// A broker without a last name is not sent at all, which matches the count above that
			// left it out.
			if ((request.getBroker() != null) && !StringTools.isEmpty(request.getBroker().getLastName())) {

				ObjectstateObject broker = request.getBroker().toObjectstateObject(UUID.randomUUID().toString(), destination, childObjectState);
				broker.setParentObject(request.getObjectName(), request.getObjectId());
				broker.addAnnotation("partcount", partCount.toString());

				partNumber += 1;
				addPartAnnotation(broker, partNumber.toString());
				getDocPortal().sendData(broker);
			}
			ObjectstateObject appointmentPatient = request.getPatient().toObjectstateObject(UUID.randomUUID().toString(), destination, childObjectState);
			appointmentPatient.setParentObject(request.getObjectName(), request.getObjectId());
			appointmentPatient.addAnnotation("partcount", partCount.toString());

			partNumber += 1;
			addPartAnnotation(appointmentPatient, partNumber.toString());
			// The patient is the last part, and so the awaited one, only when no practice follows
			// it.
			if (!isReferringInstitution) {
				results = getDocPortal().sendRequestAndWait(appointmentPatient, new DpMyRequestUniqueKey(appointmentRequestObject));
			} else {
				getDocPortal().sendData(appointmentPatient);
			}
		}
		// When present, the practice part is always sent last and its answer is the one returned.
		if (isReferringInstitution) {
			ObjectstateObject referringPracticeObject = request.getPractice().toObjectstateObject(UUID.randomUUID().toString(), destination, childObjectState);
			referringPracticeObject.setParentObject(request.getObjectName(), request.getObjectId());
			referringPracticeObject.addAnnotation("partcount", partCount.toString());

			partNumber += 1;
			addPartAnnotation(referringPracticeObject, partNumber.toString());
			results = getDocPortal().sendRequestAndWait(referringPracticeObject, new DpMyRequestUniqueKey(appointmentRequestObject));
		}
		return results;
	}

	/**
	 * Expands one LocationOfAppointmentType object into one entry per appointment type id that
	 * resolves in mapAppointmentType, each a fresh copy of the object with the resolved location
	 * and type set. Example: ids [A, B, empty] with only A known yield one entry for A and
	 * warnings for B and the empty id. An unknown location id drops the object without a warning.
	 * DpErrorException is thrown here without a throws clause, so it is unchecked.
	 */
	private void add2ListLocationOfAppointmentType(ObjectstateObject object) {
		DpLocationOfAppointmentType dpObjectLocOfAppType;
		try {
			dpObjectLocOfAppType = new DpLocationOfAppointmentType(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		if (!StringTools.isEmpty(dpObjectLocOfAppType.getLocationIdentifierId())) {
			DpLocationIdentifier locationIdentifier = mapLocation.get(dpObjectLocOfAppType.getLocationIdentifierId());
			if (locationIdentifier != null) {
				if ((dpObjectLocOfAppType.getAppointmentTypeIds() != null) && !dpObjectLocOfAppType.getAppointmentTypeIds().isEmpty()) {
					for (String appointmentTypeId : dpObjectLocOfAppType.getAppointmentTypeIds()) {
						if (!StringTools.isEmpty(appointmentTypeId)) {
							DpAppointmentType appointmentType = mapAppointmentType.get(appointmentTypeId);
							if (appointmentType != null) {
								try {
									DpLocationOfAppointmentType locationOfAppointmentType = new DpLocationOfAppointmentType(object);
									locationOfAppointmentType.setLocationIdentifier(locationIdentifier);
									locationOfAppointmentType.setAppointmentType(appointmentType);
									getListLocationOfAppointmentType().add(locationOfAppointmentType);
								} catch (ClientException e) {
									throw new DpErrorException(object);

								}
							} else {
								log.warn("missing DpAppointmentType with ID: {}", appointmentTypeId);
							}
						} else {
							log.warn("missing AppointmentTypeId in object {}: objectId={}", dpObjectLocOfAppType.getObjectName(), dpObjectLocOfAppType.getObjectId());
						}
					}
				} else {
					log.warn("missing AppointmentTypeIds in object {}: objectId={}", dpObjectLocOfAppType.getObjectName(), dpObjectLocOfAppType.getObjectId());
				}
			}
		} else {
			log.warn("missing LocationIdentifierId in object {}: objectId={}", dpObjectLocOfAppType.getObjectName(), dpObjectLocOfAppType.getObjectId());
		}
	}

	/**
	 * The same expansion for physicians: one entry per physician id found in mapPhysician, each
	 * paired with the resolved location. Unlike the location-of-type case, an unknown location id
	 * is logged.
	 */
	private void add2ListPhysicianAtLocation(ObjectstateObject object) {
		DpPhysicianAtLocation dpObjPhyAtLoc;
		try {
			dpObjPhyAtLoc = new DpPhysicianAtLocation(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		if (!StringTools.isEmpty(dpObjPhyAtLoc.getLocationIdentifierId())) {
			DpLocationIdentifier locationIdentifier = mapLocation.get(dpObjPhyAtLoc.getLocationIdentifierId());
			if (locationIdentifier != null) {
				if ((dpObjPhyAtLoc.getPhysicianIdentifierIds() != null) && !dpObjPhyAtLoc.getPhysicianIdentifierIds().isEmpty()) {
					for (String physicianIdentifierId : dpObjPhyAtLoc.getPhysicianIdentifierIds()) {
						if (!StringTools.isEmpty(physicianIdentifierId)) {
							DpPhysicianIdentifier physicianIdentifier = mapPhysician.get(physicianIdentifierId);
							if (physicianIdentifier != null) {
								try {
									DpPhysicianAtLocation physicianAtLocation = new DpPhysicianAtLocation(object);
									physicianAtLocation.setLocationIdentifier(locationIdentifier);
									physicianAtLocation.setPhysicianIdentifier(physicianIdentifier);
									getListPhysicianAtLocation().add(physicianAtLocation);
								} catch (ClientException e) {
									throw new DpErrorException(object);
								}
							} else {
								log.warn("missing DpPhysicianIdentifier with Id {}", physicianIdentifierId);
							}
						} else {
							log.warn("empty AppointmentTypeId in object {}: objectId={}", dpObjPhyAtLoc.getObjectName(), dpObjPhyAtLoc.getObjectId());
						}
					}
				} else {
					log.warn("missing AppointmentTypeIds in object {}: objectId={}", dpObjPhyAtLoc.getObjectName(), dpObjPhyAtLoc.getObjectId());
				}
			} else {
				log.warn("unknown LocationIdentifierId {} in object {}: objectId={}", dpObjPhyAtLoc.getLocationIdentifierId(), dpObjPhyAtLoc.getObjectName(), dpObjPhyAtLoc.getObjectId());
			}
		} else {
			log.warn("missing LocationIdentifierId in object {}: objectId={}", dpObjPhyAtLoc.getObjectName(), dpObjPhyAtLoc.getObjectId());
		}
	}

	/**
	 * Resolves the allowance's physician first, then creates one entry per appointment type id
	 * found in mapAppointmentType, each carrying that physician and type. The non-empty check runs
	 * on the map entry, whose physician id add2MapPhysician already filled from the object id when
	 * it was empty.
	 */
	private void add2ListAppointmentTypeAllowance(ObjectstateObject object) {
		DpAppointmentTypeAllowance dpObjectAllowance;
		try {
			dpObjectAllowance = new DpAppointmentTypeAllowance(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		DpPhysicianIdentifier physicianIdentifier = mapPhysician.get(dpObjectAllowance.getPhysicianIdentifierId());
		if (physicianIdentifier != null) {
			if (!StringTools.isEmpty(physicianIdentifier.getPhysicianId())) {
				if ((dpObjectAllowance.getAppointmentTypeIds() != null) && !dpObjectAllowance.getAppointmentTypeIds().isEmpty()) {
					for (String appointmentTypeId : dpObjectAllowance.getAppointmentTypeIds()) {
						if (!StringTools.isEmpty(appointmentTypeId)) {
							DpAppointmentType appointmentType = mapAppointmentType.get(appointmentTypeId);
							if (appointmentType != null) {
								try {
									DpAppointmentTypeAllowance appointmentTypeAllowance = new DpAppointmentTypeAllowance(object);
									appointmentTypeAllowance.setPhysicianIdentifier(physicianIdentifier);
									appointmentTypeAllowance.setAppointmentType(appointmentType);
									listAppointmentTypeAllowance.add(appointmentTypeAllowance);
								} catch (ClientException e) {
									throw new DpErrorException(object);
								}
							} else {
								log.warn("unknown DpAppointmentType: {}", appointmentTypeId);
							}
						} else {
							log.warn("empty AppointmentTypeId in object {}: objectId={}", dpObjectAllowance.getObjectName(), dpObjectAllowance.getObjectId());
						}
					}
				} else {
					log.warn("missing AppointmentTypeIds in object {}: objectId={}", dpObjectAllowance.getObjectName(), dpObjectAllowance.getObjectId());
				}
			} else {
				log.warn("empty PhysicianIdentifierId in object {}: objectId={}", dpObjectAllowance.getObjectName(), dpObjectAllowance.getObjectId());
			}
		} else {
			log.warn("missing PhysicianIdentifierId in object {}: objectId={}", dpObjectAllowance.getObjectName(), dpObjectAllowance.getObjectId());
		}
	}

	/**
	 * Keys the physician by its physician id, falling back to the object id when that is empty. A
	 * later object with the same key replaces the earlier one.
	 */
	private void add2MapPhysician(ObjectstateObject object) {
		DpPhysicianIdentifier physicianIdentifier;
		try {
			physicianIdentifier = new DpPhysicianIdentifier(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		if (StringTools.isEmpty(physicianIdentifier.getPhysicianId())) {
			physicianIdentifier.setPhysicianId(physicianIdentifier.getObjectId());
		}
		mapPhysician.put(physicianIdentifier.getPhysicianId(), physicianIdentifier);
	}

	/**
	 * Uses the same keying as add2MapPhysician, by location id or else object id.
	 */
	private void add2MapLocation(ObjectstateObject object) {
		DpLocationIdentifier locationIdentifier;
		try {
			locationIdentifier = new DpLocationIdentifier(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		locationIdentifier.getLocationId();
		if (StringTools.isEmpty(locationIdentifier.getLocationId())) {
			locationIdentifier.setLocationId(locationIdentifier.getObjectId());
		}
		mapLocation.put(locationIdentifier.getLocationId(), locationIdentifier);
	}

	/**
	 * Uses the same keying, by type id or else object id; link objects must use this key for their
	 * type ids to resolve.
	 */
	private void add2MapAppointmentType(ObjectstateObject object) {
		DpAppointmentType appointmentType;
		try {
			appointmentType = new DpAppointmentType(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}
		if (StringTools.isEmpty(appointmentType.getTypeId())) {
			appointmentType.setTypeId(appointmentType.getObjectId());
		}
		mapAppointmentType.put(appointmentType.getTypeId(), appointmentType);
	}

	/**
	 * maps the received object to a DpAppointment
	 * 
	 * @param object
	 * @throws DpErrorException is thrown in case the object cannot be mapped
	 * @throws ParseException 
	 */
	private DpAppointment mapAppointment(ObjectstateObject object) throws ParseException {
		try {
			return new DpAppointment(object);
		} catch (ClientException e) {
			throw new DpErrorException(object);
		}				
	}

	/**
	 * Returns the live map, which is filled only by getAppointmentConfiguration and cleared again
	 * at its next call.
	 */
	public Map<String, DpPhysicianIdentifier> getMapPhysician() {
		return mapPhysician;
	}

	public Map<String, DpAppointmentType> getMapAppointmentType() {
		return mapAppointmentType;
	}

	public Collection<DpAppointmentTypeAllowance> getListAppointmentTypeAllowance() {
		return listAppointmentTypeAllowance;
	}

	/**
	 * Copies the fields that identify a slot from the proposal and records the proposal as parent
	 * by object name and id. The time is rebuilt from its LocalTime into a new DpTime. The
	 * institution uid is not set here; the booking methods stamp it before sending.
	 */
	public DpAppointmentRequest createAppointmentRequestFromProposal(DpAppointmentProposal proposal) {
		DpAppointmentRequest appointmentRequest = new DpAppointmentRequest();
		appointmentRequest.setParentId(proposal.getObjectId());
		appointmentRequest.setParentName(proposal.getObjectName());
		appointmentRequest.setAppointmentTypeId(proposal.getAppointmentTypeId());
		appointmentRequest.setPhysicianIdentifierId(proposal.getPhysicianIdentifierId());
		appointmentRequest.setDate(proposal.getDate());
		appointmentRequest.setTime(new DpTime(proposal.getTime().getLocalTime()));
		return appointmentRequest;
	}

	/**
	 * Looks the patient up in docPortal's object store by object name Patient, patient number and
	 * origin id. A missing object raises ClientException MISSING_PATIENT_DATA. An object without
	 * an object id leaves the patient unfilled and returns it as passed in.
	 */
	private DpPatient getPatientFromMemoryDb(String aisPatientNumber, String originId, DpPatient dpPatient) throws ClientException {
		if (dpPatient == null) {
			dpPatient = new DpPatient();
		}
		ObjectstateObject object = DocPortal.getInstance().getObjectData(HostActionType.Patient.getName(), aisPatientNumber, originId);
		if (object == null) {
			throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
		}
		if (!StringTools.isEmpty(object.getObjectId())) {
			dpPatient.fromObjectstateObject(object);
		}

		return dpPatient;
	}

	/**
	 * Returns the configuration from the last getAppointmentConfiguration call or from the setter,
	 * without contacting docPortal.
	 */
	public DpAppointmentConfiguration getAppointmentConfiguration() {
		return appointmentConfiguration;
	}

	public void setAppointmentConfiguration(DpAppointmentConfiguration appointmentConfiguration) {
		this.appointmentConfiguration = appointmentConfiguration;
	}

	public Collection<DpLocationOfAppointmentType> getListLocationOfAppointmentType() {
		return listLocationOfAppointmentType;
	}

	/**
	 * Replaces the collection that the next getAppointmentConfiguration call clears, fills and
	 * passes to the configuration.
	 */
	public void setListLocationOfAppointmentType(Collection<DpLocationOfAppointmentType> listLocationOfAppointmentType) {
		this.listLocationOfAppointmentType = listLocationOfAppointmentType;
	}

	public Collection<DpPhysicianAtLocation> getListPhysicianAtLocation() {
		return listPhysicianAtLocation;
	}

	public void setListPhysicianAtLocation(Collection<DpPhysicianAtLocation> listPhysicianAtLocation) {
		this.listPhysicianAtLocation = listPhysicianAtLocation;
	}

	/**
	 * Sends one request and collects every AppointmentDayCount object in the answer. A DpError
	 * aborts the call; a null answer or a missing connection returns an empty list.
	 */
	public List<DpAppointmentDayCount> getAppointmentDayCount(
			String requestId, DpAppointmentDayCountRequest request, String destination, String senderType) throws DpErrorException {
		List<DpAppointmentDayCount> results = new ArrayList<DpAppointmentDayCount>();
		if (getDocPortal() != null) {
			request.setVxInstitutionUid(vxInstitutionUid.toString());
			if ((destination == null) || destination.isEmpty()) {
				destination = timerDestinations.get(vxInstitutionUid);
			}
			ObjectstateObject appointmentDayCountObject = request.toObjectstateObject(requestId, destination, "new");
			appointmentDayCountObject.addAnnotation("Sender",senderType);
			Collection<ObjectstateObject> responds = getDocPortal().sendRequestAndWait(appointmentDayCountObject, new DpMyRequestUniqueKey(appointmentDayCountObject));
			throwDpErrorException(responds);
			if (responds != null) {
				log.info("receive records from Timer withs day and count of appointments: {}", responds.size());
				List<ObjectstateObject> arrayList = new ArrayList<ObjectstateObject>(responds);
				for (ObjectstateObject object : arrayList) {
					if (HostActionType.AppointmentDayCount.getName().equalsIgnoreCase(object.getObjectName())) {
						try {
							results.add(new DpAppointmentDayCount(object));							
						} catch (ClientException e) {
							log.error("getAppointmentDays failed",e);
							throw new DpErrorException(object);
						}
					}
				}
			}
		}
		return results;
	}
	
	/**
	 * Each Appointment object becomes one result, with its object id stored as the AIS appointment
	 * id. For each one, the whole answer is scanned again to attach the patient and broker whose
	 * parent id matches.
	 */
	public List<DpAppointment> getScheduledAppointments(
			String requestId, DpBookedAppointmentRequest request, String destination, String senderType) throws DpErrorException {
		List<DpAppointment> listOfAppointments = new ArrayList<DpAppointment>();
		if (getDocPortal() != null) {
			request.setVxInstitutionUid(vxInstitutionUid.toString());
			if ((destination == null) || destination.isEmpty()) {
				destination = timerDestinations.get(vxInstitutionUid);
			}
			ObjectstateObject bookedAppointmentObject = request.toObjectstateObject(requestId, destination, "new");
			bookedAppointmentObject.addAnnotation("Sender",senderType);
			Collection<ObjectstateObject> results = getDocPortal().sendRequestAndWait(bookedAppointmentObject, new DpMyRequestUniqueKey(bookedAppointmentObject));
			throwDpErrorException(results);
			if (results != null) {
				log.info("receive appointments from Timer: {}", results.size());
				List<ObjectstateObject> arrayList = new ArrayList<ObjectstateObject>(results);
				for (ObjectstateObject object : arrayList) {
					if (HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) {
						DpAppointment appointment = new DpAppointment();
						try {
							appointment.fromObjectstateObject(object);
							appointment.setAppointmentIdAis(object.getObjectId());
						} catch (ClientException e) {
							throw new DpErrorException(object);
						}
						prepareReturnedPatientData(appointment, results);
						listOfAppointments.add(appointment);
					}
				}
			} else {
				log.info("the appointment management returned no appointments!");
			}
		}
		log.info("receive apoointments send to IL: {}", listOfAppointments.size());
		return listOfAppointments;
	}

	/**
	 * Adjusting sends the request in state "change" with child parts in state "open", and takes
	 * only an Appointment returned in state "save".
	 */
	public DpAppointment adjustAppointment(String requestId, DpAppointmentRequest request, String destination, String senderType) throws DpErrorException {
		request.setVxInstitutionUid(vxInstitutionUid.toString());
		if ((destination == null) || destination.isEmpty()) {
			destination = timerDestinations.get(vxInstitutionUid);
		}
		ObjectstateObject appointmentRequestObject = request.toObjectstateObject(requestId, destination, "change");
		appointmentRequestObject.addAnnotation("Sender",senderType);
		Collection<ObjectstateObject> results = prepareAndSendAppointmentRequest(request, appointmentRequestObject, "open", destination);
		throwDpErrorException(results);

		DpAppointment appointment = null;
		for (ObjectstateObject object : results) {
			if ((HostActionType.Appointment.getName().equalsIgnoreCase(object.getObjectName())) && object.getObjectState().equalsIgnoreCase("save")) {
				try {
					appointment = mapAppointment(object);
				} catch (ParseException e) {
					log.error(e.getMessage(),e);
					throw new DpErrorException("Validation error in mapAppointment");
				}
			}
		}
		if (appointment != null) {
			prepareReturnedPatientData(appointment, results);
		}
		return appointment;
	}

	/**
	 * Declares no exception, yet DpErrorException can still escape from the error scan or from a
	 * time lock that fails to map, because that exception is unchecked.
	 */
	public List<DpEsTimeLockSequence> getTimeLockSequences(String requestId,
			DpEsTimeLockSequenceRequest request, String destination, String senderType) {
		List<DpEsTimeLockSequence> listOfTimeLockSequences = new ArrayList<DpEsTimeLockSequence>();
		if (getDocPortal() != null) {
			request.setVxInstitutionUid(vxInstitutionUid.toString());
			if ((destination == null) || destination.isEmpty()) {
				destination = timerDestinations.get(vxInstitutionUid);
			}
			ObjectstateObject timeLockRequest = request.toObjectstateObject(requestId, destination, "new");
			timeLockRequest.addAnnotation("Sender",senderType);
			Collection<ObjectstateObject> results = getDocPortal().sendRequestAndWait(timeLockRequest, new DpMyRequestUniqueKey(timeLockRequest));
			throwDpErrorException(results);
			if (results != null) {
				log.info("receive timelocks from Timer: {}", results.size());
				List<ObjectstateObject> arrayList = new ArrayList<ObjectstateObject>(results);
				for (ObjectstateObject object : arrayList) {
					if (HostActionType.EsTimeLockSequence.getName().equalsIgnoreCase(object.getObjectName())) {
						DpEsTimeLockSequence timeLock = new DpEsTimeLockSequence();
						try {
							timeLock.fromObjectstateObject(object);
							listOfTimeLockSequences.add(timeLock);
						} catch (ClientException e) {
							throw new DpErrorException(object);
						}						
					}
				}
			} else {
				log.info("the appointment management returned no timelocks!");
			}
		}
		log.info("receive timelockseqences send to IL: {}", listOfTimeLockSequences.size());
		return listOfTimeLockSequences;
	}

}
