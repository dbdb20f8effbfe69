/*
 * Carries a calendar synchronization action: a calendar id, a date range, progress-bar and file
 * settings, and the resulting appointments. mapAppointments rebuilds the appointment list from a
 * flat collection of objectstate objects in two passes. The first pass turns every appointment
 * object into a DpAppointment keyed by object id. The second pass attaches brokers, found through
 * patient objects, and up to three reminders to those appointments, matched by parent id.
 * getDpBroker serves the second pass by scanning the same collection, and objects that fail to map
 * are logged and skipped so one bad entry does not stop the rest.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpSynchronizeEsCalendar extends DocPortalEntity {

	private static final long serialVersionUID = 741508244661902026L;

	private static final Logger log = LoggerFactory.getLogger(DpSynchronizeEsCalendar.class);

	@DpName(isHostaction = false)
	private String calendarId;

	@DpName(isHostaction = false)
	private DpDate from = new DpDate();

	@DpName(isHostaction = false)
	private DpDate until = new DpDate();

	/**
	 * Starts as an empty list and is replaced as a whole by mapAppointments.
	 */
	@DpName(name = "appointment", elementType = DpAppointment.class)
	private List<DpAppointment> appointments = new ArrayList<DpAppointment>();

	@DpName(isHostaction = false)
	private Boolean hideProgressBar = false;

	@DpName(isHostaction = false)
	private String appointmentsFile;

	/**
	 * Constructor
	 */
	public DpSynchronizeEsCalendar() {
		super(HostActionType.SynchronizeEsCalendar);
	}

	/**
	 * Constructor
	 * 
	 * @param order
	 * @throws ClientException
	 */
	public DpSynchronizeEsCalendar(ObjectstateObject order) throws ClientException {
		super(HostActionType.SynchronizeEsCalendar);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public String getCalendarId() {
		return calendarId;
	}

	public void setCalendarId(String calendarId) {
		this.calendarId = calendarId;
	}

	public DpDate getFrom() {
		return from;
	}

	public void setFrom(DpDate from) {
		this.from = from;
	}

	public DpDate getUntil() {
		return until;
	}

	public void setUntil(DpDate until) {
		this.until = until;
	}

	public void setAppointments(List<DpAppointment> appointments) {
		this.appointments = appointments;
	}

	public List<DpAppointment> getAppointments() {
		return appointments;
	}

	public Boolean getHideProgressBar() {
		return hideProgressBar;
	}

	public void setHideProgressBar(Boolean hideProgressBar) {
		this.hideProgressBar = hideProgressBar;
	}

	public String getAppointmentsFile() {
		return appointmentsFile;
	}

	public void setAppointmentsFile(String appointmentsFile) {
		this.appointmentsFile = appointmentsFile;
	}

	/**
	 * Replaces the appointment list with the appointments found in requests, which must not be
	 * null since it is iterated twice. Object names are compared case-insensitively with the host
	 * action names, and objects of any other type are ignored.
	 */
	public void mapAppointments(Collection<ObjectstateObject> requests) {
		// Keyed by object id; if two appointment objects share an id, the later one in iteration
		// order replaces the earlier one.
		Map<String, DpAppointment> dpAppointments = new HashMap<String, DpAppointment>();
		for (ObjectstateObject request : requests) {
			if (HostActionType.Appointment.getName().equalsIgnoreCase(request.getObjectName())) {
				try {
					dpAppointments.put(request.getObjectId(), new DpAppointment(request));
				} catch (ClientException e) {
					log.error("Couldn't map dpAppointment with objectId {}", request.getObjectId());
				}
			}
		}

		// A second pass is needed because patients and reminders may come before their appointment
		// in the collection; with every appointment already in the map, their position does not
		// matter.
		for (ObjectstateObject object : requests) {
			if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName())) {
				DpPatient patient = new DpPatient();
				try {
					patient.fromObjectstateObject(object);
					// The parent-id lookup in the map is case-sensitive, while getDpBroker
					// compares broker parent ids case-insensitively.
					if (StringUtils.isNotEmpty(patient.getParentId()) && dpAppointments.get(patient.getParentId()) != null) {
						// The broker is found through the patient's parent id, so an appointment
						// without a patient object gets no broker, and null is stored when no
						// broker matches. Each patient triggers a full scan of requests.
						dpAppointments.get(patient.getParentId()).setBroker(getDpBroker(requests, patient.getParentId()));
					}
				} catch (ClientException e) {
					log.error("Couldn't map dpPatient with objectId {}", object.getObjectId());
				}
			} else if (HostActionType.Reminder.getName().equalsIgnoreCase(object.getObjectName())) {
				DpReminder reminder = null;
				try {
					reminder = new DpReminder(object);

					if (StringUtils.isNotEmpty(reminder.getParentId()) && dpAppointments.get(reminder.getParentId()) != null) {
						DpAppointment dpAppointment = dpAppointments.get(reminder.getParentId());
						// Reminders already on the appointment count toward the limit below.
						if (dpAppointment.getReminders() == null) {
							dpAppointment.setReminders(new ArrayList<DpReminder>());
						}
						// At most three reminders are kept; with five reminders for one
						// appointment, only the first three in iteration order are added and the
						// other two are dropped without logging.
						if (CollectionUtils.size(dpAppointment.getReminders()) < 3) {
							dpAppointment.getReminders().add(reminder);
						}
					}
				} catch (ClientException e) {
					log.error("Couldn't map dpReminder with objectId {}", object.getObjectId());
				}
			}
		}

		// Reset first, so appointments from an earlier call or setter are discarded even when no
		// appointment object is found.
		setAppointments(new ArrayList<DpAppointment>());
		if (CollectionUtils.isNotEmpty(dpAppointments.values())) {
			// The order follows HashMap iteration, not the order of requests.
			setAppointments(new ArrayList<DpAppointment>(dpAppointments.values()));
		}
	}

	/**
	 * Returns the first broker whose parent id matches case-insensitively, or null. A broker that
	 * fails to map is logged and skipped.
	 */
	private DpBroker getDpBroker(Collection<ObjectstateObject> requests, String parentId) {
		for (ObjectstateObject brokerObject : requests) {
			if (HostActionType.Broker.getName().equalsIgnoreCase(brokerObject.getObjectName())) {
				DpBroker dpBroker = new DpBroker();
				try {
					dpBroker.fromObjectstateObject(brokerObject);
					if (StringUtils.isNotEmpty(dpBroker.getParentId()) && dpBroker.getParentId().equalsIgnoreCase(parentId)) {
						return dpBroker;
					}
				} catch (ClientException e) {
					log.error("Couldn't map dpBroker with objectId {}", brokerObject.getObjectId());
				}
			}
		}
		return null;
	}
}
