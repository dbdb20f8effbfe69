/*
 * Drives the appointment, prescription, message and time lock services of two practices logged in
 * on one PlatformStandIn, which each test starts and stops in its own try/finally. Patient-side
 * requests come in through a PatientRequests proxy and are then counted, read and answered by the
 * addressed practice. The second practice must see zero counts and get not-found errors for the
 * same objects. synchronizeCalendar has to run before appointments are requested or created,
 * because a request naming an unsynced calendar exId is refused.
 */
package com.jalmenex.life.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.exceptions.AppointmentNotFoundException;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.jalmenex.life.stub.platform.PatientRequests;
import com.jalmenex.life.stub.platform.PlatformStandIn;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.Test;

/**
 * The SDK's eServices services of a practice (appointments, time locks, prescriptions, messages and
 * the pending-request counts of InstitutionStatusServiceImpl) against the platform stand-in, with
 * the patients' requests put in through the stand-in's PatientRequests.
 */
class EServicesStandInTest {

    @Test
    void pendingPatientRequestsAreCountedUntilThePracticeAnswersThem() throws Exception {
        PlatformStandIn platform = new PlatformStandIn();
        platform.start(0);
        // The finally block stops the platform even when an assertion fails, so no server outlives
        // the test.
        try {
            Shell practice = PlatformStandInTest.loggedInPractice(platform, "Praxis am Markt");
            Shell other = PlatformStandInTest.loggedInPractice(platform, "Praxis am Bach");
            String practiceId = practice.getLoginState().getParticipantId();
            // Only cal-1 is synced; patient requests and appointments name their calendar by this
            // exId.
            synchronizeCalendar(practice, "cal-1");
            PatientRequests patients = practice.getBackendProxyFactory().createProxy("StandIn", PatientRequests.class);
            // Dates are computed from today so the test does not age; Joda's LocalDate.toString
            // gives the yyyy-MM-dd text passed to the request.
            String tomorrow = LocalDate.now().plusDays(1).toString();
            String firstId = patients.requestAppointment(practiceId, "cal-1", tomorrow, "09:00", "Erika", "Mustermann");
            patients.requestAppointment(practiceId, "cal-1", tomorrow, "10:00", "Max", "Mustermann");
            // cal-9 was never synced, so this third request is refused and adds nothing to the
            // counts.
            assertThrows(ElementNotFoundException.class, () -> patients.requestAppointment(practiceId, "cal-9", tomorrow, "09:00", "Erika", "Mustermann"));
            patients.requestPrescription(practiceId, "Ibuprofen 400", "01016101", "Erika", "Mustermann");
            patients.requestPrescription(practiceId, "Ramipril 5", "00766794", "Max", "Mustermann");
            // Two consultations, each with its own id string, give the practice two pending
            // messages.
            patients.sendConsultation(practiceId, "7c0e8a52-3d1b-4c55-9a43-2f8d5e6b1a01", "Frage", "Darf ich vor der Blutabnahme essen?");
            patients.sendConsultation(practiceId, "7c0e8a52-3d1b-4c55-9a43-2f8d5e6b1a02", "Rezept", "Bitte um Rückruf");

            // Expected 2, 2, 2: two appointment requests on cal-1, two prescriptions and two
            // consultations; the refused cal-9 request is not counted, and the second practice
            // sees 0 for each.
            assertCounts(2, 2, 2, practice.getInstitutionStatusService().countAllPendingRequests(false));
            assertCounts(0, 0, 0, other.getInstitutionStatusService().countAllPendingRequests(false));

            // Copied into a list so it can be indexed; entry 0 is checked against the id of the
            // 09:00 request on the next line before it is accepted.
            List<Appointment> pending = new ArrayList<>(practice.getAppointmentService().getPendingAppointments(null, false));
            Appointment first = pending.get(0);
            Appointment second = pending.get(1);
            assertEquals(List.of(firstId, "Mustermann"), List.of(first.getId(), first.getPatient().getPersonalData().getFamilyName()));
            practice.getAppointmentService().processAppointments(List.of(first), AppointmentStatus.ACCEPTED, false);
            practice.getAppointmentService().processAppointments(List.of(second), AppointmentStatus.REJECTED, false);
            // The second practice cannot reject an appointment of the first one; it gets
            // ElementNotFoundException.
            assertThrows(ElementNotFoundException.class, () -> other.getAppointmentService().processAppointments(List.of(first), AppointmentStatus.REJECTED, false));
            PrescriptionRequest drug = practice.getPrescriptionService().getPendingPrescriptions().iterator().next();
            assertEquals("Ibuprofen 400", drug.getCode().getDescription());
            // Setting ISSUED on the fetched request and sending it back is what answers it.
            drug.setStatus(PrescriptionStatus.ISSUED);
            practice.getPrescriptionService().processPrescriptionRequests(List.of(drug), false);
            // Messages addressed to this practice's participant id; index 0 is the first
            // consultation sent.
            List<Message> messages = practice.getDialogService().getReceivedMessages(List.of(practiceId), null, null, false);
            assertEquals("Darf ich vor der Blutabnahme essen?", messages.get(0).getBody());
            // Marking the message read fails for the second practice before the owner does it.
            assertThrows(ElementNotFoundException.class, () -> other.getDialogService().markAsRead(messages.get(0).getId()));
            practice.getDialogService().markAsRead(messages.get(0).getId());

            // Traced: appointments 2 minus one accepted and one rejected is 0, prescriptions 2
            // minus one issued is 1, messages 2 minus one read is 1.
            assertCounts(0, 1, 1, practice.getInstitutionStatusService().countAllPendingRequests(false));
            // The accepted status is kept on the platform, as fetching the appointment again by id
            // shows.
            assertEquals(AppointmentStatus.ACCEPTED, practice.getAppointmentService().getAppointment(first.getId()).getStatus());
        } finally {
            platform.stop();
        }
    }

    @Test
    void practiceAppointmentsAndTimeLocksStayWithTheirPractice() throws Exception {
        PlatformStandIn platform = new PlatformStandIn();
        platform.start(0);
        try {
            Shell practice = PlatformStandInTest.loggedInPractice(platform, "Praxis am Markt");
            Shell other = PlatformStandInTest.loggedInPractice(platform, "Praxis am Bach");
            String practiceId = practice.getLoginState().getParticipantId();
            synchronizeCalendar(practice, "cal-1");
            // Two days ahead of today; the appointment and the holiday both fall on this day.
            LocalDate day = LocalDate.now().plusDays(2);
            // A practice-created appointment sent with status REQUESTED comes back still
            // REQUESTED.
            Appointment created = practice.getAppointmentService().createAppointments(List.of(requested("cal-1", day, new LocalTime(8, 30))), false, false, false).iterator().next();
            assertEquals(AppointmentStatus.REQUESTED, created.getStatus());
            created.setTime(new LocalTime(11, 0));
            // Moving it from 08:30 to 11:00 gives objVersion 1 after this one adjustment.
            assertEquals(1, practice.getAppointmentService().adjustAppointmentPractice(created, false).getObjVersion());
            // The second practice gets AppointmentNotFoundException for the same appointment.
            assertThrows(AppointmentNotFoundException.class, () -> other.getAppointmentService().adjustAppointmentPractice(created, false));

            TimeLockSequence holiday = new TimeLockSequence();
            holiday.setLockedName("Urlaub");
            // The holiday runs from midnight of the day to midnight three days later, inside the
            // window from that midnight to seven days after it.
            holiday.setDateFrom(day.toLocalDateTime(LocalTime.MIDNIGHT));
            holiday.setDateUntil(day.plusDays(3).toLocalDateTime(LocalTime.MIDNIGHT));
            LocalDateTime from = day.toLocalDateTime(LocalTime.MIDNIGHT);
            practice.getClientAppointmentConfigService().replaceTimeLockSequences(from, from.plusDays(7), List.of(holiday), false);
            // Replacing twice with the same sequence over the same window leaves one sequence, not
            // two, so the call replaces rather than appends within the window.
            practice.getClientAppointmentConfigService().replaceTimeLockSequences(from, from.plusDays(7), List.of(holiday), false);
            // Searching from the day to the same day finds the holiday, since it starts on that
            // day.
            assertEquals(1, practice.getClientAppointmentConfigService().findTimeLockSequencesByInstitutionAndDate(practiceId, day, day).size());
            assertEquals(0, other.getClientAppointmentConfigService().findTimeLockSequencesByInstitutionAndDate(other.getLoginState().getParticipantId(), day, day).size());
            TimeLockSequence backwards = new TimeLockSequence();
            backwards.setDateFrom(from.plusDays(1));
            backwards.setDateUntil(from);
            // A sequence ending one day before it starts is refused with BadArgumentException.
            assertThrows(BadArgumentException.class, () -> practice.getClientAppointmentConfigService().replaceTimeLockSequences(from, from.plusDays(7), List.of(backwards), false));
        } finally {
            platform.stop();
        }
    }

    /**
     * Compares the three counts as one list, so a failure shows all expected and actual values
     * together.
     */
    private static void assertCounts(long appointments, long prescriptions, long messages, PendingRequestCounts counts) {
        assertEquals(List.of(appointments, prescriptions, messages), List.of(counts.getAppointments(), counts.getPrescriptions(), counts.getMessages()));
    }

    private static void synchronizeCalendar(Shell practice, String exId) {
        Calendar calendar = new Calendar();
        calendar.setExId(exId);
        // Time grid of 15; the times these tests use, 08:30, 09:00, 10:00 and 11:00, are all whole
        // multiples of 15 minutes past midnight.
        calendar.setTimeGrid(15);
        AppointmentConfig config = new AppointmentConfig();
        config.setCalendars(new ArrayList<>(List.of(calendar)));
        // After this call the calendar exId can be named by patient requests and created
        // appointments.
        practice.getAppointmentConfigService().syncAppointmentConfig(config, null, null);
    }

    /**
     * Builds an unsaved appointment with status REQUESTED for a calendar exId, date and time,
     * ready for createAppointments.
     */
    private static Appointment requested(String calendarExId, LocalDate date, LocalTime time) {
        Appointment appointment = new Appointment();
        appointment.setCalendarExId(calendarExId);
        appointment.setDate(date);
        appointment.setTime(time);
        appointment.setStatus(AppointmentStatus.REQUESTED);
        return appointment;
    }
}
