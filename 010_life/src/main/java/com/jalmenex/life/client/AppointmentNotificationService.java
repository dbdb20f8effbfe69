/*
 * Keeps appointment reminders and their notifications in step: reminders are updated per
 * appointment or per practice group within an institution, notifications are rebuilt for an
 * appointment, and reminders can be deleted. Every reminder collection argument may be null.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.messaging.dto.Notification;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface AppointmentNotificationService extends LifeService {
    /**
     * A fixed string, unlike services whose name is their simple class name.
     */
    String SERVICE_NAME = "LegacyAppointmentNotificationService";

    void deleteNotifications(@Nullable Collection<Reminder> reminders);

    @Nonnull
    Collection<Notification> updateNotifications(@Nonnull Appointment appointment, @Nullable Collection<Reminder> reminders);

    @Nonnull
    Collection<Reminder> updateReminders(@Nonnull String appointmentId, @Nullable Collection<Reminder> reminders);

    @Nonnull
    Collection<Reminder> updateRemindersForPracticeGroup(@Nonnull String groupId, @Nonnull String institutionId, @Nullable Collection<Reminder> reminders);
}
