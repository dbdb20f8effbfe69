/*
 * Captures a wish for an appointment: its state, the physician id, a reason, whether the patient
 * is new, a phone number, the patient and a third person, and a grid of preferred slots. Each
 * field is stored and returned unchanged through its setter and getter.
 */
package com.jalmenex.life.client.data.appointment;

import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.mdm.core.Daytime;
import com.jalmenex.life.mdm.core.Weekday;
import com.jalmenex.life.shared.cdm.Patient;

import java.io.Serializable;
import java.util.Map;

/**
 * A patient's wish for an appointment, with the preferred week days and times of day.
 */
public class AppointmentWish implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private AppointmentWishState state;
    private String physicianId;
    private String appointmentWishReason;
    /**
     * Boxed, so it stays null until set; unboxing null into a boolean throws NullPointerException.
     */
    private Boolean newPatient;
    private String phoneNumber;
    private Patient patient;
    /**
     * Held apart from patient; the class neither fills nor checks it.
     */
    private Patient thirdPerson;
    /**
     * Outer keys are weekdays, inner keys daytimes, and each value flags that slot; one weekday
     * mapped to one daytime set to true marks a single preferred slot. A missing key and a false
     * value are different states that the class leaves for callers to tell apart, and the map is
     * kept and returned as given, not copied.
     */
    private Map<Weekday, Map<Daytime, Boolean>> preferredTimeslots;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AppointmentWishState getState() {
        return state;
    }

    public void setState(AppointmentWishState state) {
        this.state = state;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getAppointmentWishReason() {
        return appointmentWishReason;
    }

    public void setAppointmentWishReason(String appointmentWishReason) {
        this.appointmentWishReason = appointmentWishReason;
    }

    public Boolean getNewPatient() {
        return newPatient;
    }

    public void setNewPatient(Boolean newPatient) {
        this.newPatient = newPatient;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Patient getPatient() {
        return patient;
    }

    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    public Patient getThirdPerson() {
        return thirdPerson;
    }

    public void setThirdPerson(Patient thirdPerson) {
        this.thirdPerson = thirdPerson;
    }

    public Map<Weekday, Map<Daytime, Boolean>> getPreferredTimeslots() {
        return preferredTimeslots;
    }

    public void setPreferredTimeslots(Map<Weekday, Map<Daytime, Boolean>> preferredTimeslots) {
        this.preferredTimeslots = preferredTimeslots;
    }
}
