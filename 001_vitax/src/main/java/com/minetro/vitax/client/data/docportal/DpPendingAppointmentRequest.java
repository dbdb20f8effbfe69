/*
 * Models a pending appointment request order for one calendar and turns it into the flat list of
 * ObjectstateObject records that is sent out. toPendingRequests and toPendingWishRequests fill the
 * two request lists from Appointment and AppointmentWish objects. createObjectStateObjects then
 * walks both lists and emits the order record, followed by each request and its child records, all
 * linked by parent name and id. Both fill methods append to the lists already held, so calling
 * either one twice adds its entries twice.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPendingAppointmentRequest extends DocPortalEntity {

	private static final long serialVersionUID = -1480199223666110799L;

	private static final Logger log = LoggerFactory
			.getLogger(DpPendingAppointmentRequest.class);

	public DpPendingAppointmentRequest() {
		super(HostActionType.PendingAppointmentRequest);
	}

	public DpPendingAppointmentRequest(ObjectstateObject order)
			throws ClientException {
		super(HostActionType.PendingAppointmentRequest);
		// A null order leaves both request lists empty and the calendar id null.
		if (order != null)
			fromObjectstateObject(order);
	}

	@DpName(isHostaction = false)
	private String calendarId;

	/**
	 * appointmentRequests and appointmentWishRequests start as empty lists, so the fill methods
	 * can append directly.
	 */
	@DpName(name = "appointmentRequest", elementType = DpAppointmentRequest.class, isObjectstate = false)
	private List<DpAppointmentRequest> appointmentRequests = new ArrayList<DpAppointmentRequest>();

	@DpName(name = "appointmentWishRequest", elementType = DpAppointmentWishRequest.class, isObjectstate = false)
	private List<DpAppointmentWishRequest> appointmentWishRequests = new ArrayList<DpAppointmentWishRequest>();

	/**
	 * @param calendarId
	 *            the calendarId to set
	 */
	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	/**
	 * @return the calendarId
	 */
	public String getCalendarId() {
		return calendarId;
	}

	/**
	 * @return the appointmentRequests
	 */
	public List<DpAppointmentRequest> getAppointmentRequests() {
		return appointmentRequests;
	}

	/**
	 * @param appointmentRequests
	 *            the appointmentRequests to set
	 */
	public void setAppointmentRequests(
			List<DpAppointmentRequest> appointmentRequests) {
		this.appointmentRequests = appointmentRequests;
	}

	/**
	 * @return the appointmentWishRequests
	 */
	public List<DpAppointmentWishRequest> getAppointmentWishRequests() {
		return appointmentWishRequests;
	}

	/**
	 * @param appointmentWishRequests
	 *            the appointmentWishRequests to set
	 */
	public void setAppointmentWishRequests(
			List<DpAppointmentWishRequest> appointmentWishRequests) {
		this.appointmentWishRequests = appointmentWishRequests;
	}

	/**
	 * Each appointment becomes one DpAppointmentRequest carrying its appointment data, patient,
	 * reminders and referring practice, and is appended in input order. A null or empty list adds
	 * nothing.
	 */
	public void toPendingRequests(UUID institutionUid,
			List<Appointment> esAppointments) {
		if (CollectionUtils.isNotEmpty(esAppointments)) {
			for (Appointment esAppointment : esAppointments) {
				DpAppointmentRequest dpAppointmentRequest = new DpAppointmentRequest();
				dpAppointmentRequest.toDpAppointment(esAppointment);
				dpAppointmentRequest.toDpPatient(esAppointment);
				dpAppointmentRequest.toDpReminders(esAppointment
						.getReminders());
				dpAppointmentRequest.toDpReferringPractice(institutionUid, esAppointment);
				getAppointmentRequests().add(dpAppointmentRequest);
			}
		}
	}

	/**
	 * Each wish becomes a DpAppointmentWishRequest. The physician name and external id are filled
	 * by matching the wish's physician uid, ignoring case, against the physicians the office's
	 * e-services list for this institution. A missing or unmatched physician is only logged, and
	 * the request is still added.
	 */
	public void toPendingWishRequests(UUID institutionUid,
			Collection<AppointmentWish> appointmentWishes) {
		if (CollectionUtils.isNotEmpty(appointmentWishes)) {
			// The physician list is fetched once per call and only when there is at least one
			// wish. institutionUid must be non-null here, because its string form is used.
			OfficeModel office = OfficeModel.getInstance(institutionUid);
			Collection<Physician> physicians = office.getEServices()
					.getPhysicians(institutionUid.toString());
			for (AppointmentWish appointmentWish : appointmentWishes) {
				DpAppointmentWishRequest dpAppointmentWishRequest = new DpAppointmentWishRequest();
				dpAppointmentWishRequest
						.toDpAppointmentWish(appointmentWish);
				if (StringUtils.isNotEmpty(dpAppointmentWishRequest
						.getPhysicianUid())) {
					if (CollectionUtils.isNotEmpty(physicians)) {
						// The loop does not stop at the first match, so if several physicians
						// share the uid, the last one's name and external id remain.
						for (Physician physician : physicians) {
							if (StringUtils.equalsIgnoreCase(physician.getId(),
									dpAppointmentWishRequest
											.getPhysicianUid())) {
								dpAppointmentWishRequest.setPhysicianName(physician
										.getName());
								dpAppointmentWishRequest
										.setPhysicianIdentifierId(physician
												.getExId());
							}
						}
					}
					// An error is logged only when both name and identifier are still empty, as
					// with a uid that matches no physician.
					if (StringUtils.isEmpty(dpAppointmentWishRequest.getPhysicianName())
							&& StringUtils.isEmpty(dpAppointmentWishRequest.getPhysicianIdentifierId()))
						log.error(
								"Physician with Uid={} not found. AppointmentWishRequest will be returned without physician!",
								dpAppointmentWishRequest.getPhysicianUid());
				} else {
					// A wish without any physician uid gets a warning that names the wish
					// request's id.
					log.warn(
							"AppointmentWishRequest with uid={} contains no physician!",
							dpAppointmentWishRequest.getId());
				}
				getAppointmentWishRequests().add(dpAppointmentWishRequest);
			}
		}
	}

	/**
	 * Builds records from orderObject rather than from this, and stamps objectState on every
	 * record. If both lists are null or empty, it returns an empty list and sends no order record
	 * on its own. Example: one request with a patient, a broker and two reminders, plus one wish
	 * without a patient, gives 1 order + 1 + 1 + 1 + 2 + 1 wish = 7 records.
	 */
	public List<ObjectstateObject> createObjectStateObjects(
			DpPendingAppointmentRequest orderObject, String objectState) {
		DpPatient patient;
		DpBroker broker;
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		// The order object first, then each request with its child objects
		if (CollectionUtils.isNotEmpty(orderObject.getAppointmentRequests())
				|| CollectionUtils.isNotEmpty(orderObject
						.getAppointmentWishRequests())) {
			// The order record keeps its own object id; every child record below gets a fresh
			// random UUID, and all records share the order's origin id.
			results.add(orderObject.toObjectstateObject(orderObject.getObjectId(),
					orderObject.getOriginId(), objectState));
			if (CollectionUtils.isNotEmpty(orderObject.getAppointmentRequests())) {
				for (DpAppointmentRequest appointmentRequest : orderObject
						.getAppointmentRequests()) {
					String objectId = UUID.randomUUID().toString();
					ObjectstateObject appointmentObject = appointmentRequest
							.toObjectstateObject(objectId,
									orderObject.getOriginId(), objectState);
					// Requests name the order as their parent, while patient, broker, reminder and
					// practice records name their request record, which gives a two-level tree.
					appointmentObject.setParentObject(orderObject.getObjectName(),
							orderObject.getObjectId());
					results.add(appointmentObject);
					patient = appointmentRequest.getPatient();
					if (patient != null) {
						ObjectstateObject brokerObject = null;
						patient = appointmentRequest.getPatient();
						ObjectstateObject patObject = patient
								.toObjectstateObject(UUID.randomUUID()
										.toString(), orderObject.getOriginId(),
										objectState);
						patObject.setParentObject(appointmentObject.getObjectName(),
								appointmentObject.getObjectId());
						results.add(patObject);
						broker = appointmentRequest.getBroker();
						// A broker is emitted only inside the patient branch, so a request without
						// a patient sends no broker record.
						if (broker != null) {
							brokerObject = broker.toObjectstateObject(UUID
									.randomUUID().toString(), orderObject.getOriginId(),
									objectState);
							brokerObject.setParentObject(appointmentObject.getObjectName(), appointmentObject.getObjectId());
							results.add(brokerObject);
						}
					}
					List<DpReminder> reminders = appointmentRequest
							.getReminders();
					if (CollectionUtils.isNotEmpty(reminders)) {
						for (DpReminder reminder : reminders) {
							ObjectstateObject reminderObject = reminder
									.toObjectstateObject(UUID.randomUUID()
											.toString(), orderObject.getOriginId(),
											objectState);
							reminderObject.setParentObject(appointmentObject.getObjectName(), appointmentObject.getObjectId());
							results.add(reminderObject);
						}
					}
					// The referring practice record is emitted whether or not a patient exists.
					if (appointmentRequest.getPractice() != null) {
						ObjectstateObject referringPracticeObject = appointmentRequest
								.getPractice().toObjectstateObject(UUID.randomUUID()
										.toString(), orderObject.getOriginId(),
										objectState);
						referringPracticeObject.setParentObject(appointmentObject.getObjectName(), appointmentObject.getObjectId());
						results.add(referringPracticeObject);
					}
				}
			}
			if (CollectionUtils.isNotEmpty(orderObject.getAppointmentWishRequests())) {
				for (DpAppointmentWishRequest appointmentWishRequest : orderObject
						.getAppointmentWishRequests()) {
					String objectId = UUID.randomUUID()
							.toString();
					ObjectstateObject appointmentWishObject = appointmentWishRequest
							.toObjectstateObject(objectId,
									orderObject.getOriginId(),
									objectState);
					appointmentWishObject.setParentObject(orderObject.getObjectName(),
							orderObject.getObjectId());
					results.add(appointmentWishObject);
					patient = appointmentWishRequest.getPatient();
					if (patient != null) {
						ObjectstateObject brokerObject = null;
						patient = appointmentWishRequest.getPatient();
						ObjectstateObject patObject = patient
								.toObjectstateObject(UUID.randomUUID()
										.toString(), orderObject.getOriginId(),
										objectState);
						patObject.setParentObject(appointmentWishObject.getObjectName(),
								appointmentWishObject.getObjectId());
						results.add(patObject);
						broker = appointmentWishRequest.getBroker();
						if (broker != null) {
							brokerObject = broker.toObjectstateObject(UUID
									.randomUUID().toString(), orderObject.getOriginId(),
									objectState);
							brokerObject.setParentObject(appointmentWishObject.getObjectName(), appointmentWishObject.getObjectId());
							results.add(brokerObject);
						}
					}
					// Wish requests carry preferred time slots as child records instead of
					// reminders and a practice.
					List<DpWeekDayAndDayTime> preferredTimeslots = appointmentWishRequest
							.getPreferredTimeslots();
					if (CollectionUtils.isNotEmpty(preferredTimeslots)) {
						for (DpWeekDayAndDayTime preferredTimeslot : preferredTimeslots) {
							ObjectstateObject timeslotObject = preferredTimeslot
									.toObjectstateObject(UUID.randomUUID()
											.toString(), orderObject.getOriginId(),
											objectState);
							timeslotObject.setParentObject(appointmentWishObject.getObjectName(), appointmentWishObject.getObjectId());
							results.add(timeslotObject);
						}
					}
				}
			}
		}
		return results;
	}
}
