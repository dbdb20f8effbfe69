/*
 * Carries a booking configuration as one serializable value: the appointment configuration, the
 * synchronized appointment types, a map of flags keyed by string, an until date, and a map from
 * string keys to lists of string pairs. It is a plain holder with no logic. Each accessor passes
 * through the reference it holds without copying, so callers share the same collections and maps.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;

public class BookingConfig implements Serializable {

    /**
     * Java serialization of an instance also needs the runtime value of every non-transient field
     * to be serializable, including the collection and map implementations passed in.
     */
    private static final long                                  serialVersionUID       = -5586675512104484051L;

    /**
     * These three fields have package access, so other classes in this package can read and write
     * them without the accessors.
     */
    AppointmentConfig                                          appointmentConfig;
    Collection<AppointmentTypeSync>                            appointmentTypes;
    Map<String, String>                                        disableManualFlags;

    /**
     * A Joda LocalDate carries no time of day and no time zone.
     */
    private LocalDate                                          until;
    
    /**
     * Remains null until setDirParamsForPhysicians is called.
     */
    private Map<String, List<Pair<String, String>>>            dirParamsForPhysicians;
    

    public AppointmentConfig getAppointmentConfig() {
        return appointmentConfig;
    }

    public void setAppointmentConfig(AppointmentConfig appointmentConfig) {
        this.appointmentConfig = appointmentConfig;
    }

    public Collection<AppointmentTypeSync> getAppointmentTypes() {
        return appointmentTypes;
    }

    public void setAppointmentTypes(Collection<AppointmentTypeSync> appointmentTypes) {
        this.appointmentTypes = appointmentTypes;
    }

    public Map<String, String> getDisableManualFlags() {
        return disableManualFlags;
    }

    public void setDisableManualFlags(Map<String, String> disableManualFlags) {
        this.disableManualFlags = disableManualFlags;
    }

    public void setUntil(LocalDate until) {
        this.until = until;
    }

    public LocalDate getUntil() {
        return until;
    }
    

    public Map<String, List<Pair<String, String>>> getDirParamsForPhysicians() {
        return dirParamsForPhysicians;
    }

    public void setDirParamsForPhysicians(Map<String, List<Pair<String, String>>> dirParamsForPhysicians) {
        this.dirParamsForPhysicians = dirParamsForPhysicians;
    }

}
