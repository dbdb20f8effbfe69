package com.jalmenex.life.participant.dto;

public enum InstitutionConfigOption {
    aisBrandingSelector,
    allowMatchingRequests,
    autoEmailSignature,
    confirmedRead,
    defaultConfirmedReadText,
    disableManualAppointmentTypeConfig,
    disableManualBookableTimesConfig,
    disableManualCalendarConfig,
    disableManualPhysicianConfig,
    emailSignature,
    enableForcedNotification,
    messageArchiveTimePeriodActive,
    messageArchiveTimePeriodDays,
    messageExportToAisType,
    offerFindings,
    proposalsUntil,
    sharedCalendarConfig,
    synchronizePrescriptions,
    useLiveBooking,
    website
}
