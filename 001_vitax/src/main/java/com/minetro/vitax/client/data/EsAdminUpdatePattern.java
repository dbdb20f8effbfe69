/*
 * Lists the institution settings that can be updated by name. Each constant pairs the externally
 * used property name with the configuration option name it maps to, the Java type its value
 * converts to, and a regular expression for its text value. find resolves a property name
 * case-insensitively and returns null for an unknown or null name. The enum only records these
 * four values and does no parsing or validation itself.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.participant.dto.InstitutionConfigOption;

public enum EsAdminUpdatePattern {
    /**
     * Read as a full match, this accepts up to three digits followed by h or d, such as 12h or 3d,
     * or the literal -1.
     */
    LEAD_TIME("leadTime", "leadTime", String.class, "\\d{1,3}[hd]|-1"),
    PROPOSAL_PERIOD("proposalPeriod", "proposalPeriod", Integer.class, "\\d{1,3}|-1"),
    /**
     * Property and config names differ here, offerAppointment versus offerBooking, and find
     * matches only the property name.
     */
    OFFER_APPOINTMENTS("offerAppointment", "offerBooking", Boolean.class, "true|false"),
    OFFER_PRESCRIPTIONS("offerPrescription", "offerPrescription", Boolean.class, "true|false"),
    OFFER_MESSAGES("offerConsultation", "offerConsultation", Boolean.class, "true|false"),
    OFFER_MEDICALDATA("offerMedicalData", "offerFindings", Boolean.class, "true|false"),
    DIRECT_CONNECTION_MODE("useDirectConnection", "useLiveBooking", Boolean.class, "true|false"),
    /**
     * Accepts exactly one digit: 0, 1 or 2.
     */
    APPOINTMENT_RESTRICTION("appointmentRestriction", "appointmentRestriction", Integer.class, "[012]"),
    PROPOSALS_BEFORE_LOGIN("proposalsBeforeLogin", "proposalsBeforeLogin", Boolean.class, "true|false"),
    AUTO_ACCEPT_APPOINTMENTS("autoAcceptAppointments", "autoAcceptAppointments", Boolean.class, "true|false"),
    /**
     * Unlike LEAD_TIME, -1 is not accepted here: one to three digits only.
     */
    APPOINTMENT_CANCELLATION_LEAD_TIME("appointmentCancellationLeadTime", "timeLimitExpiration", Integer.class, "\\d{1,3}"),
    /**
     * .* accepts any text, including an empty string, so this enum places no constraint on the
     * value.
     */
    APPOINTMENT_CANCELLATION_TYPE("appointmentCancellationType", "timeLimitExpirationType", String.class, ".*"),
    DISABLE_APPOINTMENT_CANCELLATION_SM("avoidAppointmentCancellationSynchMode", "disableAppointmentCancellationSynchMode", Boolean.class, "true|false"),
    ALLOW_APPOINTMENT_CANCELLATION_DC("allowAppointmentCancellationDirectMode", "allowAppointmentCancellationDirectMode", Boolean.class, "true|false"),

    USE_CUSTODIAN_SCHEDULING("useCustodianScheduling", "useCustodianScheduling", Boolean.class, "true|false"),
    PRESCRIPTION_DELIVERY_VIA_MAIL("prescriptionDeliveryViaMail", "prescriptionDeliveryViaMail", Boolean.class, "true|false"),
    ASK_FOR_PATIENT_INSURANCE_TYPE("askForPatientInsuranceType", "askForPatientInsuranceType", Boolean.class, "true|false"),
    DISABLE_APPOINTMENT_NOTES("disableAppointmentNotes", "disableAppointmentNotes", Boolean.class, "true|false"),
    PRESCRIPTION_PERIOD("prescriptionPeriod", "prescriptionPeriod", Integer.class, "\\d{1,3}"),
    ENABLE_FORCED_NOTIFICATION("enableForcedNotification", "enableForcedNotification", Boolean.class, "true|false"),
    /**
     * The property name says allow while the config name says disable; this enum only records both
     * names and converts no values.
     */
    DISABLE_MANUAL_CALENDAR_CONFIG("allowManualCalendarConfig", "disableManualCalendarConfig", Boolean.class, "true|false"),
    DISABLE_MANUAL_PHYSICIAN_CONFIG("allowManualPhysicianConfig", "disableManualPhysicianConfig", Boolean.class, "true|false"),
    DISABLE_MANUAL_APPOINTMENTTYPE_CONFIG("allowManualAppointmentTypeConfig", "disableManualAppointmentTypeConfig", Boolean.class, "true|false"),
    DISABLE_MANUAL_BOOKABLETIMES_CONFIG("allowManualBookableTimesConfig", "disableManualBookableTimesConfig", Boolean.class, "true|false"),
    DISABLE_CHANGE_REMOTE_PATIENTS("disableChangeRemotePatients", "disableChangeRemotePatients", Boolean.class, "true|false"),
    DISABLE_CREATE_PROUSER("disableCreateProUser", "disableCreateProUser", Boolean.class, "true|false"),
    APPOINTMENRT_REQUEST_ADVICE("appointmentRequestAdvice", "appointmentRequestAdvice", String.class, ".*"),
    EDIT_APPOINTMENTWISH_BY_AIS("editAppointmentWishByAIS", "editAppointmentWishByAIS", Boolean.class, "true|false"),
    /**
     * Both names come from the InstitutionConfigOption constant's name, so renaming that constant
     * changes this mapping's property and config names.
     */
    AIS_BRANDING_SELECTOR(InstitutionConfigOption.aisBrandingSelector.name(), InstitutionConfigOption.aisBrandingSelector.name(), String.class, ".*"),
    /**
     * A String rather than a Boolean, because besides false it accepts name or id.
     */
    IGNORE_CALENDAR_EQUALS_PHYSICIAN("onlyAppTypeWithCalendarEqualsPhysician", "onlyAppTypeWithCalendarEqualsPhysician", String.class, "name|id|false");

    private final String property;
    private final String configName;
    private final Class<?> elementType;
    private final String pattern;

    EsAdminUpdatePattern(String property, String configName, Class<?> elementType, String pattern) {
        this.property = property;
        this.configName = configName;
        this.elementType = elementType;
        this.pattern = pattern;
    }
    
    /**
     * Linear scan in declaration order where the first case-insensitive match wins; a null
     * argument matches nothing because equalsIgnoreCase(null) is false.
     */
    public static EsAdminUpdatePattern find(String property) {
        for (EsAdminUpdatePattern v : values()) {
            if (v.property.equalsIgnoreCase(property)) {
                return v;
            }
        }
        return null;
    }

    public String getProperty() {
        return property;
    }
    
    public String getPattern() {
        return pattern;
    }
    
    public String getConfigName() {
        return configName;
    }

    public Class<?> getElementType() {
        return elementType;
    }

}
