package com.jalmenex.life.client.util.legacy.detectors;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.util.legacy.LegacyAppointment;

import org.joda.time.Minutes;

/**
 * Legacy appointments carry their id as "uid" and their time as "from" and "until".
 */
public class AppointmentLegacyDetector implements LegacyDetector<LegacyAppointment, Appointment> {

    /**
     * @param catalogService not needed to tell the formats apart; taken for the callers that pass
     *            the catalog of their shell
     */
    public AppointmentLegacyDetector(CatalogService catalogService) {
    }

    @Override
    public boolean isLegacy(String json) {
        return LegacyFields.hasField(json, "uid") && !LegacyFields.hasField(json, "id");
    }

    @Override
    public Appointment fromLegacy(LegacyAppointment legacy) {
        Appointment appointment = LegacyFields.copy(legacy, Appointment.class);
        if (appointment.getId() == null) {
            appointment.setId(legacy.getUid());
        }
        if (appointment.getTime() == null && legacy.getFrom() != null) {
            appointment.setTime(legacy.getFrom());
            appointment.setTimeOffset(legacy.getFrom().getMillisOfDay() / 60000);
            if (legacy.getUntil() != null) {
                appointment.setTimeDuration(Minutes.minutesBetween(legacy.getFrom(), legacy.getUntil()).getMinutes());
            }
        }
        return appointment;
    }
}
