package com.jalmenex.life.messaging.api;

import com.jalmenex.life.messaging.dto.Notification;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote scheduling of notifications (reminder mails and texts).
 */
public interface NotificationService {

    /** Schedules the notifications and removes those with the old ids; @return the scheduled ones with their ids */
    @Nonnull
    Collection<Notification> updateNotifications(@Nullable Collection<Notification> notifications, @Nullable Collection<String> oldNotificationIds, @Nullable String ownerId);

    /** Removes the notifications with the old ids and schedules the new ones. */
    void replaceNotifications(@Nullable Collection<Notification> notifications, @Nullable Collection<String> oldNotificationIds, @Nullable String ownerId);
}
