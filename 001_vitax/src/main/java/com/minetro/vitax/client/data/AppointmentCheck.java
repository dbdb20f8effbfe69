/*
 * Validates an IEsAppointmentDpo and reports the first problem found as a ClientException carrying
 * a ClientErrorType. checkAppointmentKey requires that the appointment can be identified, by uid
 * or by both exId and calendarExId, and rejects a from time after the until time when both are
 * set. checkAppointment requires a calendarExId, a date, from and until times in order, and for
 * each extended reminder a channel naming a NotificationChannel constant plus a unit.
 * checkAppointmentAndKey runs the key check first, so a missing key is reported before missing
 * content.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AppointmentCheck {

    public static void checkAppointmentAndKey(final IEsAppointmentDpo appt) throws ClientException {
        checkAppointmentKey(appt);
        checkAppointment(appt);
    }

    /**
     * A non-empty uid alone passes the key check. Without a uid both ids are needed: for example
     * exId "A" with an empty calendarExId fails with MISSING_APPOINTMENTKEY.
     */
    public static void checkAppointmentKey(final IEsAppointmentDpo appt) throws ClientException {
        // Check appointment key - uid or exId and calendarExId
        if (StringUtils.isEmpty(appt.getUid())
                && (StringUtils.isEmpty(appt.getCalendarExId()) || StringUtils.isEmpty(appt.getExId()))) {
            throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY,
                    StringTools
                            .formatMessage("appointmentUid ({0}) and (exId ({1}) or calendarExid ({2})) are null or empty!",
                                    new Object[] { appt.getUid(), appt.getExId(), appt.getCalendarExId() }));
        }
        // Times are optional in this check, so the range is compared only when both ends are
        // present. Equal from and until times pass because only isAfter is rejected.
        if (appt.getFrom() != null && appt.getUntil() != null) {
            if (appt.getFrom().isAfter(appt.getUntil())) {
                throw new ClientException(ClientErrorType.ILLEGAL_TIME_RANGE, "Time from is greater than date until!");
            }
        }
    }

    public static void checkAppointment(final IEsAppointmentDpo appt) throws ClientException {
        // A missing calendar id stops the check before any other field is examined.
        if (appt.getCalendarExId() == null || appt.getCalendarExId().isEmpty()) {
            throw new ClientException(ClientErrorType.MISSING_CALENDARID, "The calendarExId ist null or empty!");
        } else {
            if (appt.getDate() == null) {
                throw new ClientException(ClientErrorType.MISSING_APPOINTMENT_DATE);
            }
            if (appt.getFrom() == null) {
                throw new ClientException(ClientErrorType.MISSING_APPOINTMENT_FROM_TIME);
            }
            if (appt.getUntil() == null) {
                throw new ClientException(ClientErrorType.MISSING_APPOINTMENT_UNTIL_TIME);
            }
            if (appt.getFrom().isAfter(appt.getUntil())) {
                throw new ClientException(ClientErrorType.ILLEGAL_TIME_RANGE, "Time from is greater than date until!");
            }
            if (CollectionUtils.isNotEmpty(appt.getExtendedReminders())) {
                for (Reminder reminder : appt.getExtendedReminders()) {
                    // The channel must name a known notification channel
                    try {
                        // An unknown channel name makes valueOf throw IllegalArgumentException,
                        // which the catch below turns into the same VALIDATION_ERROR. The name is
                        // upper-cased first, so matching ignores its case.
                        if (StringUtils.isEmpty(reminder.getChannel()) || NotificationChannel.valueOf(reminder.getChannel().toUpperCase()) == null) {
                            throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Illegal channel for reminder!");
                        }
                    } catch (IllegalArgumentException e) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Illegal channel for reminder!");
                    }
                    // A reminder with a valid channel but no unit is still rejected.
                    if (reminder.getUnit() == null) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Missing unit for reminder!");
                    }
                }
            }
        }
    }

}
