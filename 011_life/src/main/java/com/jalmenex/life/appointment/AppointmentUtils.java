package com.jalmenex.life.appointment;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;

/**
 * Rules shared by the appointment services: guest bookings, the patient context and the patient's
 * contact addresses.
 */
public final class AppointmentUtils {
    /**
     * App that notifications sent by a practice point to.
     */
    public static final String PATIENT_APP_ID = "ESERVICES_PATIENT_WEB";

    private AppointmentUtils() {
    }

    /**
     * A guest booking is an appointment of a patient without a cgm id (not registered on the
     * platform) that carries no patient pseudonym.
     */
    public static boolean isGuestBooking(Patient patient, byte[] pseudo) {
        return patient != null && (patient.getCgmId() == null || patient.getCgmId().isEmpty()) && pseudo == null;
    }

    /**
     * The patient context of a guest booking is only needed until a practice has taken the
     * appointment over, so a practice may delete it.
     */
    public static boolean canDeletePatientContext(Shell shell, Patient patient, byte[] pseudo) {
        return isGuestBooking(patient, pseudo) && shell.getLoginState().getUserType() == UserType.PRACTICE;
    }

    /**
     * Copies the patient for an appointment: cgm id, cgm number and personal data, and the
     * insurance data only when withInsuranceData is set. Null gives null.
     */
    public static Patient convertPatient(Patient patient, boolean withInsuranceData) {
        if (patient == null) {
            return null;
        }
        Patient result = new Patient();
        result.setCgmId(patient.getCgmId());
        result.setCgmNumber(patient.getCgmNumber());
        result.setPersonalData(patient.getPersonalData());
        if (withInsuranceData) {
            result.setInsuranceData(patient.getInsuranceData());
        }
        return result;
    }

    /**
     * Notifications sent by a practice open the patient app; all others open the app of the
     * logged-in user.
     */
    public static String getAppId(Appointment appointment, Shell shell) {
        if (shell.getLoginState().getUserType() == UserType.PRACTICE) {
            return PATIENT_APP_ID;
        }
        return shell.getAppId();
    }

    /**
     * First non-empty EMAIL telecom of the person, or null.
     */
    public static String getEmailAddress(Person person) {
        return getTelecomData(person, "EMAIL");
    }

    /**
     * First non-empty PHONE_MOBILE telecom of the person, or null.
     */
    public static String getMobilePhoneAddress(Person person) {
        return getTelecomData(person, "PHONE_MOBILE");
    }

    private static String getTelecomData(Person person, String typeCode) {
        if (person == null || person.getTelecoms() == null) {
            return null;
        }
        for (Telecom telecom : person.getTelecoms()) {
            if (telecom != null && telecom.getType() != null && typeCode.equals(telecom.getType().getCode())
                    && telecom.getTelecomData() != null && !telecom.getTelecomData().isEmpty()) {
                return telecom.getTelecomData();
            }
        }
        return null;
    }
}
