/*
 * Holds an appointment wish in the field layout the portal exchanges, with @DpName annotations
 * giving the portal name for each field, such as appointmentWishUid for id and patientNote for the
 * reason. An instance is filled in one of two ways. The ObjectstateObject constructor hands the
 * object to the inherited fromObjectstateObject. toDpAppointmentWish copies from a domain
 * AppointmentWish, building the patient, an optional broker and a flat list of preferred weekday
 * and daytime slots. Subclasses keep the same fields but use another host action type through the
 * protected constructor.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.mdm.core.Daytime;
import com.jalmenex.life.mdm.core.Weekday;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.i18n.WeekDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DpAppointmentWish extends DocPortalEntity {

	private static final long serialVersionUID = 3242386117977461721L;

	@DpName(name = "appointmentWishUid")
	private String id;
	@DpName(name = "physicianIdentifierId")
	private String physicianIdentifierId;
	@DpName(name = "physician")
	private String physicianName;
	@DpName(name = "patientNote")
	private String appointmentWishReason;
	@DpName
	private Boolean newPatient;

	@DpName(elementType = DpPatient.class)
	private DpPatient patient;

	@DpName(elementType = DpBroker.class)
	private DpBroker broker;

	@DpName(name = "preferredTimeSlot", elementType = DpWeekDayAndDayTime.class)
	private List<DpWeekDayAndDayTime> preferredTimeslots = new ArrayList<DpWeekDayAndDayTime>();
	private String physicianUid;

	
	
	/**
	 * Default Constructor
	 */
	public DpAppointmentWish() {
		this(HostActionType.AppointmentWish);
	}
	
	
	/**
	 * Protected Sub-Constructor
	 * @param type
	 */
	protected DpAppointmentWish(HostActionType type) {
		super(type);
	}
	
	
	/**
	 * Constructs a new <code>DpAppointmentWish</code> from the given <code>ObjectstateObject</code>
	 * @param object
	 */
	public DpAppointmentWish(ObjectstateObject object) throws ClientException {
		super(HostActionType.AppointmentWish);
		// A null object gives an entity with only its action type set, rather than an error.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhysicianUid() {
		return this.physicianUid;
	}

	public void setPhysicianUid(String physicianUid) {
		this.physicianUid = physicianUid;
	}

	public String getPhysicianName() {
		return this.physicianName;
	}

	public void setPhysicianName(String physicianName) {
		this.physicianName = physicianName;
	}

	public String getAppointmentWishReason() {
		return appointmentWishReason;
	}

	public void setAppointmentWishReason(String appointmentWishReason) {
		this.appointmentWishReason = appointmentWishReason;
	}

	public DpPatient getPatient() {
		return patient;
	}

	public void setPatient(DpPatient patient) {
		this.patient = patient;
	}

	public DpBroker getBroker() {
		return broker;
	}

	public void setBroker(DpBroker broker) {
		this.broker = broker;
	}

	public List<DpWeekDayAndDayTime> getPreferredTimeslots() {
		return preferredTimeslots;
	}

	public void setPreferredTimeslots(List<DpWeekDayAndDayTime> preferredTimeslots) {
		this.preferredTimeslots = preferredTimeslots;
	}

	public String getPhysicianIdentifierId() {
		return physicianIdentifierId;
	}

	public void setPhysicianIdentifierId(String physicianIdentifierId) {
		this.physicianIdentifierId = physicianIdentifierId;
	}

	public Boolean getNewPatient() {
		return newPatient;
	}

	public void setNewPatient(Boolean newPatient) {
		this.newPatient = newPatient;
	}


	/**
	 * Copies the scalar fields first, then the patient and broker, then the phone number, then the
	 * time slots; a null wish leaves this entity untouched. Slots are appended, not replaced, so
	 * calling this twice on the same instance lists each slot twice.
	 */
	public void toDpAppointmentWish(AppointmentWish appointmentWish) {
		if (appointmentWish != null) {
			setId(appointmentWish.getId());
			setPhysicianUid(appointmentWish.getPhysicianId());
			setAppointmentWishReason(appointmentWish.getAppointmentWishReason());
			setNewPatient(appointmentWish.getNewPatient());

			// Must run before the phone step, because the phone is written into the DpPatient this
			// builds; with a third person present, the number lands on the third person's record
			// and not on the broker.
			toDpPatient(appointmentWish);
			if(this.getPatient() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(appointmentWish.getPhoneNumber())){
				this.getPatient().setPhonePrivate(appointmentWish.getPhoneNumber());
			}

			//appointment wish object PreferredTimeSlots
			if (appointmentWish.getPreferredTimeslots() != null
					&& CollectionUtils.isNotEmpty(appointmentWish.getPreferredTimeslots().keySet())) {
				for (final Weekday weekday : appointmentWish.getPreferredTimeslots().keySet()) {
					final Map<Daytime, Boolean> daytimeBooleanMap = appointmentWish.getPreferredTimeslots().get(
							weekday);
					if (daytimeBooleanMap.keySet() != null) {
						for (final Daytime daytime : daytimeBooleanMap.keySet()) {
							// The check compares references: a value of null or Boolean.TRUE is
							// kept, and only the cached Boolean.FALSE instance is skipped.
							// Example: {MONDAY: {MORNING: TRUE, EVENING: FALSE}} adds one slot,
							// with the WeekDay index of "MONDAY" and dayTime "MORNING".
							if (daytimeBooleanMap.get(daytime) != Boolean.FALSE) {
								final int weekDayIdx =
										com.minetro.vitax.medical.i18n.WeekDay.getWeekDayIdx(weekday.name());
								final DpWeekDayAndDayTime dpWeekDayAndDayTime = new DpWeekDayAndDayTime();
								dpWeekDayAndDayTime.setDayOfWeek(weekDayIdx);
								dpWeekDayAndDayTime.setDayTime(daytime.name());
								getPreferredTimeslots().add(dpWeekDayAndDayTime);
							}
						}
					}
				}
			}

		}
	}


	/**
	 * With a third person, the wish's own patient becomes the broker and the third person becomes
	 * the patient; otherwise the patient maps directly and the broker is left as it was. A null
	 * patient changes neither field, even if a third person is set.
	 */
	private void toDpPatient(AppointmentWish appointmentWish) {
		Patient patient = appointmentWish.getPatient();
		if (patient != null) {
			Patient thirdPerson = appointmentWish.getThirdPerson();
			if (thirdPerson != null) {
				DpBroker dpBroker = new DpBroker();
				dpBroker.toDpPatient(patient);
				this.setBroker(dpBroker);

				DpPatient dpPatient = new DpPatient();
				dpPatient.toDpPatient(thirdPerson);
				this.setPatient(dpPatient);
			} else {
				DpPatient dpPatient = new DpPatient();
				dpPatient.toDpPatient(patient);
				this.setPatient(dpPatient);
			}
		}
	}
	
	

}
