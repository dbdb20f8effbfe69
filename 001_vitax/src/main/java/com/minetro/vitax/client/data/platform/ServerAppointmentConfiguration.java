/*
 * Serializable holder that bundles an appointment configuration with its appointment types,
 * institution configuration, opening times and patient groups, so they travel as one object. Each
 * field has a plain getter and setter with no copying or validation, so the caller and this holder
 * share the same collection instances. Any field that is never set stays null.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.shared.cdm.OpeningTime;

import java.io.Serializable;
import java.util.Collection;

public class ServerAppointmentConfiguration implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible. Change it when the layout breaks compatibility.
     */
    private static final long serialVersionUID = 321384229810573720L;

    private AppointmentConfig appointmentConfig;
    private Collection<AppointmentType> appointmentTypes;
    private InstitutionConfig institutionConfig;
    private Collection<OpeningTime> openingTimes;
    private Collection<PatientGroup> patientGroups;

    public AppointmentConfig getAppointmentConfig() {
        return appointmentConfig;
    }

    public void setAppointmentConfig(AppointmentConfig appointmentConfig) {
        this.appointmentConfig = appointmentConfig;
    }

    public Collection<AppointmentType> getAppointmentTypes() {
        return appointmentTypes;
    }

    public void setAppointmentTypes(Collection<AppointmentType> appointmentTypes) {
        this.appointmentTypes = appointmentTypes;
    }

    public InstitutionConfig getInstitutionConfig() {
        return institutionConfig;
    }

    public void setInstitutionConfig(InstitutionConfig institutionConfig) {
        this.institutionConfig = institutionConfig;
    }

    public Collection<OpeningTime> getOpeningTimes() {
        return openingTimes;
    }

    public void setOpeningTimes(Collection<OpeningTime> openingTimes) {
        this.openingTimes = openingTimes;
    }

    public Collection<PatientGroup> getPatientGroups() {
        return patientGroups;
    }

    public void setPatientGroups(Collection<PatientGroup> patientGroups) {
        this.patientGroups = patientGroups;
    }
}
