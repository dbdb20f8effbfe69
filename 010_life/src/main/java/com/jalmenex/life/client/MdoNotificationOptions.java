/*
 * Holds per-request switches for skipping notifications, plus a map from MessagingTemplateUseCase
 * to a target app id. The four skip flags are fixed at construction, and the master flag is folded
 * into the other three there. The mapping stays mutable through a setter and an add method.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.communication.dto.MessagingTemplateUseCase;

import java.util.EnumMap;
import java.util.Map;

public class MdoNotificationOptions {
    private final boolean skipAllNotifications;
    private final boolean skipFindingsNotification;
    private final boolean skipMedicationPlanNotification;
    private final boolean skipAllExceptNew;
    /**
     * Starts empty and non-null, so addTargetAppIdMapping works without a prior
     * setTargetAppIdMapping call.
     */
    private Map<MessagingTemplateUseCase, String> targetAppIdMapping = new EnumMap<>(MessagingTemplateUseCase.class);

    public MdoNotificationOptions(boolean skipAllNotifications,
                                  boolean skipFindingsNotification,
                                  boolean skipMedicationPlanNotification,
                                  boolean skipAllExceptNew){
        this.skipAllNotifications = skipAllNotifications;
        // The master flag overrides each specific flag. For example, (true, false, false, false)
        // yields true for all four getters, while (false, true, false, false) sets only the
        // findings flag.
        this.skipFindingsNotification = skipAllNotifications || skipFindingsNotification;
        this.skipMedicationPlanNotification = skipAllNotifications || skipMedicationPlanNotification;
        this.skipAllExceptNew = skipAllNotifications || skipAllExceptNew;
    }

    public boolean isSkipAllNotifications() {
        return skipAllNotifications;
    }

    public boolean isSkipFindingsNotification() {
        return skipFindingsNotification;
    }

    public boolean isSkipMedicationPlanNotification() {
        return skipMedicationPlanNotification;
    }

    public boolean isSkipAllExceptNew() {
        return skipAllExceptNew;
    }

    public Map<MessagingTemplateUseCase, String> getTargetAppIdMapping() {
        // Returns the live map, so changes by the caller also change these options.
        return targetAppIdMapping;
    }

    public void setTargetAppIdMapping(Map<MessagingTemplateUseCase, String> targetAppIdMapping) {
        // Replaces the map reference itself. Later add calls then write into the caller's map, and
        // passing null makes them throw NullPointerException.
        this.targetAppIdMapping = targetAppIdMapping;
    }

    public void addTargetAppIdMapping(MessagingTemplateUseCase messagingTemplateUseCase, String targetAppId) {
        // A repeated use case overwrites the earlier app id. A null use case is rejected with
        // NullPointerException while the map is the default EnumMap.
        this.targetAppIdMapping.put(messagingTemplateUseCase, targetAppId);
    }
}
