package com.minetro.eservices.dao.dpo;

/**
 * Names of institution configuration options. Some options hold flags and others text or numbers.
 * The enum does not record which, so callers pick the matching is, get or set of
 * IEsInstitutionConfigDpo.
 */
@Deprecated
public enum EsInstitutionConfigOption {

    /**
     * This value determines the time zone of the related practice
     */
    timezone,

    /**
     * Website of practice
     */
    website,

    /**
     * The email address of the practice - e.g. for sending out emails
     */
    emailAddress,

    /**
     * different display name to use than the default (institution name)
     */
    emailSenderName,

    /**
     * Signature to be used when sending email
     */
    emailSignature,

    /**
     * Salutation to be used when sending email
     */
    emailSalutation,

    /**
     * Defines whether an automatically generated signature should be added to the emailSignature
     */
    autoEmailSignature,

    /**
     * Link to a page on the practices website containing contact information
     */
    contactPage,

    /**
     * Email address to which statistical data is sent w/o personal information
     */
    statisticsEmailAddress,

    /**
     * String to be shown to patients when asking for appointment requests, etc.
     */
    appointmentRequestAdvice,

    /**
     * String to be shown to patients when asking for prescription requests, etc.
     */
    prescriptionRequestAdvice,

    /**
     * Can be set to prevent anonymous use of patient messaging services for the related practice
     */
    requirePatientLogin,

    /**
     * Configuration value specifying whether the practice offers appointment booking
     */
    offerBooking,

    /**
     * Prescription request
     */
    offerPrescription,

    /**
     * Message (Consultation) Service
     */
    offerConsultation,

    /**
     * Laboratory Findings
     */
    offerFindings,

    /**
     * If true, patients will be asked for a custodian when scheduling an appointment
     */
    offerCustodianScheduling,

    /**
     * Behaviour when custodian should be used
     */
    useCustodianScheduling,

    /**
     * If this option is set to 'true', the sender of a message can request to be
     * notified when the corresponding message has been read by the recipient
     */
    confirmedRead,

    /**
     * Default text to be loaded into the corresponding text block when sending a
     * message to the related practice. If not set, no text block will be loaded
     */
    defaultConfirmedReadText,

    /**
     * This value determines the name of the AIS protocol to be used in the AIS label
     * when exporting a message to the AIS
     */
    messageExportToAisType,

    /**
     * This option defines whether the archive time period has been activated for
     * the practice or not.
     */
    messageArchiveTimePeriodActive,

    /**
     * This option defines the number of days in which messages staying in the
     * message queue of the practice will be archived.
     */
    messageArchiveTimePeriodDays,

    /**
     * This options defines whether the patient and practice use live (synchronous)
     * booking
     */
    useLiveBooking,

    /**
     * if true, prescription pick up at practice will be disabled
     */
    disablePrescriptionPickUpInThePractice,

    /**
     * If true, prescription delivery via mail will be available to the patient
     */
    prescriptionDeliveryViaMail,

    /**
     * Disables the manual configuration of bookable times/calendars in Schedule
     * Configuration. This means that those times/calendars are just imported from
     * the AIS
     */
    disableManualCalendarConfig,

    /**
     * Disables the manual configuration of physicians in Schedule Configuration.
     * This means that the physicians are just imported from the AIS
     */
    disableManualPhysicianConfig,

    /**
     * Disables the manual configuration of appointment types in Schedule
     * Configuration. This means that the appointment types are just imported from
     * the AIS
     */
    disableManualAppointmentTypeConfig,

    /**
     * Disables the manual configuration of bookable times in Schedule Configuration.
     * This means bookable times are just imported from the AIS
     */
    disableManualBookableTimesConfig,

    /**
     * If true, appointment notes are disabled. If false appointment notes are NOT
     * disabled.
     */
    disableAppointmentNotes,

    /**
     * Official practice name as given by KV.
     */
    practiceName,

    /**
     * Disables that appointment booking confirmations can be sent via email on top
     * of the already existing options (eg. by SMS)
     */
    disableSendEmailConfirmation,

    /**
     * This allows proposing some appointments to be booked by the patients on top
     * of the default of always proposing the earliest x appointments. This is used
     * to be able to offer appointments at pre-defined times (such as 09:10 or
     * 09:25 and not just at 09:00 or 09:30)
     */
    appointmentProposalOffset,

    /**
     * Defines an appointment lead time.
     */
    leadTime,

    /**
     * If true, appointments are accepted automatically
     */
    autoAcceptAppointments,

    /**
     * If true, all appointments proposed within the proposal days will always be
     * displayed, if false proposals are limited to the first x proposals
     */
    proposalsUntil,

    /**
     * The number of days after which appointment proposals may stop (0 = unlimited)
     */
    proposalPeriod,

    appointmentProposalPeriod,

    /**
     * If a physician uses a shared calendar then this calendar can be assigned to
     * the physician by this configuration option, which points to a calendar.
     */
    sharedCalendarConfig,

    /**
     * This value determines whether or not prescriptions should be synchronized
     * with the AIS
     */
    synchronizePrescriptions,

    synchronizeReferrals,

    /**
     * The amount of time a prescription will be acceptable by the patient. If the
     * deadline has passed, the prescription cannot be ordered.
     */
    prescriptionPeriod,

    identifiedForAllGroupPracticeMember,

    offerWithdrawn,

    /**
     * If this config is set, the patient has an extended reminder definition with days
     */
    useExtendedReminder,

    offerInvoice,

    /**
     * If set, appointments are adjusted directly with the AIS
     */
    useAdjustAppointmentDirectConnection,

    offerQuestionnaire,

    /**
     * Whether the institution offers recalls
     */
    offerRecall,

    /**
     * The version of the client software the institution is using
     */
    lifeClientVersion,

    /**
     * Whether the institution offers the medication plan, which may lead to the
     * corresponding menu being shown to the patients
     */
    offerMedicationPlan,

    useMessagesWithAttachments,

    /**
     * Offers the physician a list of matching requests for a message exchange
     */
    allowMatchingRequests,

    /**
     * This option enables selection of branding for AIS providers.
     */
    aisBrandingSelector,

    zipPatientIndex,
    
    /*
     * Enable edit appointment wishes by AIS
     */
    editAppointmentWishByAIS;
}
