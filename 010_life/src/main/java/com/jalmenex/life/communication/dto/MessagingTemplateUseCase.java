package com.jalmenex.life.communication.dto;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The mail templates of the platform with the variables each may fill.
 */
public enum MessagingTemplateUseCase {
    APPOINTMENT_REMINDER(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME,
            MessagingTemplateVariable.PATIENT_NAME, MessagingTemplateVariable.DATE_TIME, MessagingTemplateVariable.PHYSICIAN_NAME,
            MessagingTemplateVariable.AD_HOC_APPOINTMENT_LINK, MessagingTemplateVariable.POOLED_APPOINTMENT,
            MessagingTemplateVariable.LOCUM_DOCTOR_NAME),
    APPOINTMENT_REMINDER_SELF_CREATED(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME,
            MessagingTemplateVariable.PATIENT_NAME, MessagingTemplateVariable.DATE_TIME, MessagingTemplateVariable.PHYSICIAN_NAME),
    VIDEO_APPOINTMENT_REMINDER(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME,
            MessagingTemplateVariable.PATIENT_NAME, MessagingTemplateVariable.DATE_TIME, MessagingTemplateVariable.PHYSICIAN_NAME,
            MessagingTemplateVariable.AD_HOC_APPOINTMENT_LINK, MessagingTemplateVariable.POOLED_APPOINTMENT,
            MessagingTemplateVariable.LOCUM_DOCTOR_NAME),
    FINDINGS_NOTIFICATION(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME, MessagingTemplateVariable.LINK),
    MEDICATION_PLAN_NOTIFICATION(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME, MessagingTemplateVariable.LINK),
    MEDICATION_DATA_NOTIFICATION_E_REZEPT(MessagingTemplateVariable.RECEIVER_GREETING, MessagingTemplateVariable.RECEIVER_SALUTATION,
            MessagingTemplateVariable.RECEIVER_FIRST_NAME, MessagingTemplateVariable.RECEIVER_LAST_NAME, MessagingTemplateVariable.LINK);

    private final Set<MessagingTemplateVariable> allowedVariables;

    MessagingTemplateUseCase(MessagingTemplateVariable... allowedVariables) {
        this.allowedVariables = Collections.unmodifiableSet(EnumSet.copyOf(Arrays.asList(allowedVariables)));
    }

    public Set<MessagingTemplateVariable> getAllowedVariables() {
        return allowedVariables;
    }
}
