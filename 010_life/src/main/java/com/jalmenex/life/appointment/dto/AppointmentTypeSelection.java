/*
 * Flattens an appointment type's id, exId, name, additional info and video flag together with the
 * physician, location and institution it belongs to. It carries both internal ids and ex ids, plus
 * display names for the physician and location. It has only getters and setters with no checks, so
 * any field can be null. InstitutionBookingConfig keeps a list of these next to its physicians and
 * locations.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class AppointmentTypeSelection implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * physicianId and physicianExId are independent fields, and setting one never updates the
     * other; the same holds for locationId and locationExId.
     */
    private String physicianId;
    private String physicianName;
    private String id;
    private String exId;
    private String name;
    private String additionalInfo;
    /**
     * This is a Boolean wrapper, so null means unset, and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean videoAppointment;
    private String physicianExId;
    private String locationExId;
    private String locationId;
    private String locationName;
    /**
     * The institution is referenced only by this id, and there is no institution name field.
     */
    private String institutionId;

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getPhysicianName() {
        return physicianName;
    }

    public void setPhysicianName(String physicianName) {
        this.physicianName = physicianName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public Boolean getVideoAppointment() {
        return videoAppointment;
    }

    public void setVideoAppointment(Boolean videoAppointment) {
        this.videoAppointment = videoAppointment;
    }

    public String getPhysicianExId() {
        return physicianExId;
    }

    public void setPhysicianExId(String physicianExId) {
        this.physicianExId = physicianExId;
    }

    public String getLocationExId() {
        return locationExId;
    }

    public void setLocationExId(String locationExId) {
        this.locationExId = locationExId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }
}
