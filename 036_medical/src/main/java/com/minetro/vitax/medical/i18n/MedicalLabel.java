/*
 * Defines the medical text keys as enum constants and resolves them to locale-specific text
 * through Localizer. Each constant supplies its own name as the key, along with fixed bundle and
 * package strings. getLocalizedName passes the constant and a locale to Localizer.format, and
 * toString calls it with the default locale. The static lookups turn a free-form string back into
 * a constant by case-insensitive name match. When no constant fits, they fall back to the raw
 * string, or to an empty string for null.
 */
package com.minetro.vitax.medical.i18n;

import com.minetro.vitax.resources.Label;
import com.minetro.vitax.resources.Localizer;

import java.util.Locale;

/**
 * Each constant's identifier is also its resource key, because getLabel returns name(). Renaming
 * or removing a constant therefore changes or drops the key handed to Localizer, so the resource
 * entries must be kept in step.
 */
public enum MedicalLabel implements Label {
    /**
     * COMMON
     */
    COMMON_DATE,
    COMMON_CREATOR,
    COMMON_NAME,
    COMMON_COMMENT,
    COMMON_ORIGINATOR,
    COMMON_VALUE_INVALID,
    COMMON_VALUE_MISSING,
    COMMON_VALUE_SPAN,
    COMMON_BOOLEAN_YES,
    COMMON_BOOLEAN_NO,
    COMMON_KB_SIZE,
    COMMON_BYTE_SIZE,
    COMMON_BYTE_SIZE_EMPTY,
    COMMON_MODIFIED_DATE,
    COMMON_COMMENTED,
    COMMON_SINCE,
    COMMON_UNTIL,
    COMMON_UNIT,
    COMMON_FORMAT,
    /**
     * AbilityCheck
     */
    ABILITYCHECK_NAME,
    ABILITYCHECK_RESULT,
    /**
     * Accident
     */
    ACCIDENT_DESCRIPTION,
    ACCIDENT_LOCATION,
    /**
     * Ache
     */
    ACHE_ACHE_MORNING,
    ACHE_ACHE_DAY,
    ACHE_ACHE_EVENING,
    ACHE_ACHE_NIGHT,
    ACHE_APPETITE_MORNING,
    ACHE_APPETITE_DAY,
    ACHE_APPETITE_EVENING,
    ACHE_FATIGUE,
    ACHE_INSOMNIA,
    ACHE_NAUSEA,
    ACHE_STOOL,
    ACHE_TEMPER,
    ACHE_TEMPER_IMPAIRMENT,
    /**
     * Allergy
     */
    ALLERGY_ACTIVITY,
    ALLERGY_COMPLAINT,
    ALLERGY_COMPLAINT_STRENGTH,
    ALLERGY_FOOD,
    ALLERGY_FOOD_PREPARATION,
    ALLERGY_MEDICATION,
    ALLERGY_DESCRIPTION,
    ALLERGY_SUBSTANCE,
    ALLERGY_REACTION,
    /**
     * Anamnesis
     */
    ANAMNESIS_QUESTION,
    ANAMNESIS_ANSWER,
    /**
     * Antibody
     */
    ANTIBODY_NAME,
    ANTIBODY_RESULT,
    /**
     * Appointment
     */
    APPOINTMENT_START,
    APPOINTMENT_END,
    APPOINTMENT_SUBJECT,
    APPOINTMENT_NOTES,
    APPOINTMENT_REMINDERS,
    APPOINTMENT_HCP,
    APPOINTMENT_JOURNEY_DESTINATION,
    APPOINTMENT_JOURNEY_TRAVELTYPE,
    APPOINTMENT_VACCINATION,
    /**
     * BMI
     */
    BMI_SIZE,
    BMI_WEIGHT,
    BMI_BMI,
    BMI_LOWER_WEIGHT,
    BMI_UPPER_WEIGHT,
    /**
     * Channel
     */
    CHANNEL_CHANNEL,
    CHANNEL_STATUS,
    CHANNEL_VALID,
    CHANNEL_VALUE,
    /**
     * Contact
     */
    CONTACT_NAME,
    CONTACT_ADDRESS,
    CONTACT_EMAIL,
    CONTACT_FAX,
    CONTACT_PHONE_BUSINESS,
    CONTACT_PHONE_MOBILE,
    CONTACT_PHONE_PRIVATE,
    CONTACT_REGISTERED,
    CONTACT_REGISTERED_TRUE,
    CONTACT_REGISTERED_FALSE,
    /**
     * CV
     */
    CV_BLOOD_PRESSURE,
    CV_SYSTOLIC_PRESSURE,
    CV_DIASTOLIC_PRESSURE,
    CV_VALUE,
    CV_LOWERTHRESHOLD,
    CV_UPPERTHRESHOLD,
    /**
     * Diabetes
     */
    DIABETES_BLOOD_GLUCOSE,
    DIABETES_CARBOHYDRATE,
    DIABETES_INSULIN1,
    DIABETES_INSULIN2,
    DIABETES_INSULIN3,
    DIABETES_PILL1,
    DIABETES_PILL2,
    DIABETES_MEDICATION,
    DIABETES_UNIT,
    DIABETES_TARGET,
    DIABETES_TARGET_LOWER,
    DIABETES_TARGET_UPPER,
    DIABETES_THRESHOLD,
    DIABETES_THRESHOLD_LOWER,
    DIABETES_THRESHOLD_UPPER,
    /**
     * Diagnosis
     */
    DIAGNOSIS_DESCRIPTION,
    DIAGNOSIS_PERMAMENT,
    DIAGNOSIS_STATUS,
    DIAGNOSIS_LATERALITY,
    DIAGNOSIS_NOTES,
    DIAGNOSIS_VALID_SINCE,
    /**
     * Documentinfo
     */
    DOCUMENTINFO_AVAILABLE,
    DOCUMENTINFO_REPOSIT,
    /**
     * Document
     */
    DOCUMENT_SIZE,
    DOCUMENT_DESCRIPTION,
    DOCUMENT_MIMETYPE,
    DOCUMENT_NAME,
    DOCUMENT_CATEGORY,
    /**
     * Emergency
     */
    EMERGENCY_PIN,
    /**
     * Formulation
     */
    FORMULATION_NAME,
    FORMULATION_ADVICE,
    /**
     * Freetext
     */
    FREETEXT_TYPE,
    FREETEXT_ABSTRACT,
    /**
     * Hospitalreferral
     */
    HOSPITALREFERRAL_HOSPITAL,
    HOSPITALREFERRAL_TEXT,
    /**
     * Incapacity
     */
    INCAPACITY_FROM,
    INCAPACITY_TO,
    INCAPACITY_FROM_TO,
    INCAPACITY_VALUE_FROM,
    INCAPACITY_VALUE_TO,
    INCAPACITY_VALUE_FROM_TO,
    INCAPACITY_REASON,
    /**
     * Journal
     */
    JOURNAL_NAME,
    /**
     * Laboratory
     */
    LABORATORY_SAMPLE_DATE,
    LABORATORY_RECEIPT_DATE,
    LABORATORY_TYPE,
    LABORATORY_RESULT_VALUE,
    LABORATORY_RESULT_TEXT,
    LABORATORY_STANDARD_VALUE_TEXT,
    LABORATORY_TEST_NAME,
    LABORATORY_THRESHOLD_INDICATOR,
    /**
     * Measurement
     */
    MEASUREMENT_VALUE,
    /**
     * Medication
     */
    MEDICATION_NAME,
    MEDICATION_PERMANENT,
    MEDICATION_PZN,
    /**
     * Operation
     */
    OPERATION_DESCRIPTION,
    OPERATION_DATE,
    OPERATION_NAME,
    OPERATION_NUMBER,
    OPERATION_COMPLICATIONS,
    OPERATION_SIDE,
    /**
     * Vaccination
     */
    VACCINATION_TYPE,
    VACCINATION_HCP,
    VACCINATION_VACCINE_INFO,
    VACCINATION_VACCINE_VALUE,
    VACCINATION_NEXT,
    /**
     * Rating
     */
    RATING_EMPTY,
    RATING_NONE,
    RATING_VALUE,
    /**
     * Referral
     */
    REFERRAL_DIAGNOSIS,
    REFERRAL_TO,
    REFERRAL_TYPE,

    /**
     * These constants work exactly like the grouped ones above. Their position on this single line
     * does not affect lookup, because getByName matches by name and never by ordinal.
     */
    EMPTY_VALUE, MEDICATION_ATC, MEDICATION_SUBST, MEDICATION_DOSE, MEDICATION_NOTE, MEDICATION_TAKE_ADVICE, MEDICATION_ROA, MEDICATION_DISCHARGED, MEDICATION_REASON, MEDICATION_PRODUCER, MEDICATION_PACKAGE_NORM, MEDICATION_PACKAGE_SIZE, MEDICATION_DIVISIBILITY, MEDICATION_QUANTITY, MEDICATION_COMMENT, MEDICATION_CO_PAYMENT, MEDICATION_UNIT_PRICE, MEDICATION_START_DATE, MEDICATION_INTENDS, MEDICATION_END_DATE, MEDICATION_REMAINING_DOSIS, CIGARETTES_PER_DAY, METHOD, INCAPACITY_FIRST_CERTIFICATE, INCAPACITY_FOLLOWUP_CERTIFICATE, DETECTED_DATE, PRESCRIPTION;

    /**
     * Returns the same bundle name for every constant, since no constant overrides this method.
     */
    public String getBundle() {
        return "Medical";
    }

    /**
     * Returns the exact constant name, uppercase with underscores, such as COMMON_DATE; getByName
     * compares against this value.
     */
    public String getLabel() {
        return name();
    }

    public String getPackage() {
        return "medical";
    }

    /**
     * Reads Locale.getDefault() on each call, so printing or concatenating a constant yields text
     * in the JVM's current default locale rather than a fixed string. getLocalizedByName relies on
     * this for its localized result.
     */
    @Override
    public String toString() {
        return getLocalizedName(Locale.getDefault());
    }

    /**
     * Delegates entirely to Localizer.format, passing this constant as the Label together with the
     * requested locale.
     */
    public String getLocalizedName(Locale locale) {
        return Localizer.format(locale, this);
    }

    /**
     * Scans every constant and compares case-insensitively, so "common_date" and "COMMON_DATE"
     * both yield COMMON_DATE. A null or unmatched name fails every comparison, because
     * equalsIgnoreCase returns false for null, and the method then returns null.
     */
    public static MedicalLabel getByName(String labelName) {
        for (MedicalLabel l : values()) {
            if (l.getLabel().equalsIgnoreCase(labelName)) {
                return l;
            }
        }
        return null;
    }

    /**
     * Has three outcomes. Null input gives "". A name matching a constant gives its localized text
     * in the default locale. Any other string is returned unchanged, so "foo" gives "foo", and
     * callers may pass arbitrary text without first checking whether it is a known key.
     */
    public static String getLocalizedByName(String name) {
        if (name != null) {
            MedicalLabel l = getByName(name);
            if (l != null) {
                return l.toString();
            }
            return name;
        }
        return "";
    }
}
