/*
 * Checks three AppointmentUtils rules with hand-built patient and person objects: when a booking
 * counts as a guest booking, which telecom supplies the e-mail and mobile contact, and when
 * convertPatient copies insurance data.
 */
package com.jalmenex.life.appointment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.life.catalogs.dto.CommunicationType;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.shared.cdm.Telecom;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AppointmentUtilsTest {

    @Test
    void guestBookingIsAPatientWithoutCgmIdAndPseudonym() {
        Patient guest = new Patient();
        // A patient with neither an id nor a pseudonym is a guest. A pseudonym of any content, a
        // set id, or a null patient each rules that out.
        assertTrue(AppointmentUtils.isGuestBooking(guest, null));
        assertFalse(AppointmentUtils.isGuestBooking(guest, new byte[]{1}));
        Patient registered = new Patient();
        registered.setCgmId("0b6f4c57-9c3a-4a51-9a63-6c0c1e1f2a10");
        assertFalse(AppointmentUtils.isGuestBooking(registered, null));
        assertFalse(AppointmentUtils.isGuestBooking(null, null));
    }

    @Test
    void contactAddressesComeFromTheFirstNonEmptyTelecomOfTheirType() {
        Person person = new Person();
        // The first e-mail entry is empty and must be skipped, so the later entry of the same type
        // is expected. The mobile entry sits between them to show that the type filter applies.
        person.setTelecoms(Arrays.asList(telecom("EMAIL", ""), telecom("PHONE_MOBILE", "0171 1234567"),
                telecom("EMAIL", "anna@example.org")));
        assertEquals("anna@example.org", AppointmentUtils.getEmailAddress(person));
        assertEquals("0171 1234567", AppointmentUtils.getMobilePhoneAddress(person));
        // A person without telecoms gives null rather than throwing.
        assertNull(AppointmentUtils.getEmailAddress(new Person()));
    }

    @Test
    void convertPatientCopiesInsuranceDataOnlyWhenAsked() {
        Patient patient = new Patient();
        patient.setCgmId("cgm");
        patient.setInsuranceData(new com.jalmenex.life.shared.cdm.InsuranceData());
        // With false, the copy carries no insurance data even though the source has some; with
        // true, both the id and the insurance data come across.
        assertNull(AppointmentUtils.convertPatient(patient, false).getInsuranceData());
        assertEquals("cgm", AppointmentUtils.convertPatient(patient, true).getCgmId());
        assertTrue(AppointmentUtils.convertPatient(patient, true).getInsuranceData() != null);
    }

    private static Telecom telecom(String type, String data) {
        CommunicationType communicationType = new CommunicationType();
        communicationType.setCode(type);
        Telecom telecom = new Telecom();
        telecom.setType(communicationType);
        telecom.setTelecomData(data);
        return telecom;
    }
}
