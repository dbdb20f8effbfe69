package com.jalmenex.life.stub.platform;

import com.jalmenex.life.messaging.dto.Notification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the platform's notification scheduling (Messaging NotificationService): keeps the
 * scheduled reminders of each participant (the logged-in one, or the owner given) in memory with
 * the ids it gives them; nothing is ever sent.
 */
class NotificationStandIn {

    /** Scheduled notifications by owner, then by id. */
    private final Map<String, Map<String, Notification>> scheduled = new ConcurrentHashMap<>();

    public Collection<Notification> updateNotifications(Collection<Notification> notifications, Collection<String> oldNotificationIds, String ownerId) {
        Map<String, Notification> own = scheduled.computeIfAbsent(owner(ownerId), key -> new ConcurrentHashMap<>());
        if (oldNotificationIds != null) {
            own.keySet().removeAll(oldNotificationIds);
        }
        if (notifications == null) {
            return Collections.emptyList();
        }
        List<Notification> result = new ArrayList<>();
        for (Notification notification : notifications) {
            notification.setId(UUID.randomUUID().toString());
            own.put(notification.getId(), notification);
            result.add(notification);
        }
        return result;
    }

    public void replaceNotifications(Collection<Notification> notifications, Collection<String> oldNotificationIds, String ownerId) {
        updateNotifications(notifications, oldNotificationIds, ownerId);
    }

    private static String owner(String ownerId) {
        String participantId = PlatformStandIn.call().requireSession().participantId();
        return ownerId != null ? ownerId : participantId;
    }
}
