package com.jalmenex.life.appointment;

import com.jalmenex.life.client.data.appointment.Reminder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers around appointment reminders and their notifications.
 */
public final class AppointmentNotificationUtils {
    private AppointmentNotificationUtils() {
    }

    /**
     * Collects the notification ids of the given reminders. Reminders without a notification id are
     * left out; a null collection gives an empty result.
     */
    public static Collection<String> extractNotificationIds(Collection<Reminder> reminders) {
        List<String> notificationIds = new ArrayList<>();
        if (reminders != null) {
            for (Reminder reminder : reminders) {
                if (reminder != null && reminder.getNotificationId() != null) {
                    notificationIds.add(reminder.getNotificationId());
                }
            }
        }
        return notificationIds;
    }
}
