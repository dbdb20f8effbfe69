package com.minetro.vitax.client;

import com.jalmenex.life.appointment.AppointmentUtils;
import com.jalmenex.life.appointment.dto.AppointmentChangeType;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.eservices.api.EsPro;
import com.minetro.eservices.api.SyncResults;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.platform.AppointmentMapper;
import com.minetro.vitax.client.tasks.UpdateAppointmentsTask;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the appointment synchronization process.<br/>You must consider that appointments are
 * belong to a given date range which is determined by AIS but you must take care of the limited
 * range of the institution too.
 *
 * <h4>Prerequisites</h4>
 *
 * <p>You need appointments and office model.
 */
public class ManageCalendarSynchronization {
    private static final Logger log = LoggerFactory.getLogger(ManageCalendarSynchronization.class);

    /**
     * Synchronize appointment data for analysis.
     *
     * @param institutionUid The institution uid this appointments are related for
     * @param calendarExId   The external id of a given calendar for a given appointments
     * @param syncFrom       The LocalDate from this appointments will be analyzed
     * @param syncUntil      The LocalDate until this appointments will be analyzed
     * @param allAppointments All appointments to be analyzed
     *
     * @return The result of this analyzes as an SDK SyncResults instance
     *
     */
    public static SyncResults prepare(String institutionUid, String calendarExId, LocalDate syncFrom, LocalDate syncUntil, List<Appointment> allAppointments) {
        // Each call uses a new instance, so no state is shared between synchronizations.
        return new ManageCalendarSynchronization().prepareAppointmentSynchronization(institutionUid, calendarExId, syncFrom, syncUntil, allAppointments);
    }

    /**
     * Transfer the created or updated appointments from your synced calendars.
     *
     * @param institutionUid      The institution uid these appointments are referred to
     * @param taskExecutorLogId   The log id to be used
     * @param syncResults         The results to be used as changes
     *
     */
    public static void transfer(UUID institutionUid, StringBuffer taskExecutorLogId, SyncResults syncResults) {
        new ManageCalendarSynchronization().executeCalendarSyncResult(institutionUid, taskExecutorLogId, syncResults);
    }

    /**
     * Prepare calendar synchronization.
     *
     */
    private SyncResults prepareAppointmentSynchronization(String institutionUid, String calendarExId, LocalDate syncFrom, LocalDate syncUntil, List<Appointment> allAppointments) {
        SyncResults syncResult = new SyncResults();

        // institutionUid must be a UUID string, otherwise UUID.fromString throws.
        EsPro esPro = OfficeModel.getInstance(UUID.fromString(institutionUid)).getEServices();
        Shell shell = OfficeModel.getInstance(UUID.fromString(institutionUid)).getPlatformShell();

        // A null syncFrom starts the range at today. syncUntil is passed on unchanged.
        LocalDate from = syncFrom == null ? new LocalDate() : syncFrom;

        log.info("Starting new sdk synchronization process for calendar {}", calendarExId);
        // allAppointments must not be null.
        log.info("Synchronizing {} appointments for date range {} - {}", allAppointments.size(), from, syncUntil);

        Calendar calendar;
        try {
            calendar = esPro.getCalendar(calendarExId);
        } catch (ElementNotFoundException e) {
            log.warn("Ignoring attempt to synchronize unknown calender {} for institution {}", calendarExId, institutionUid);
            // Callers of prepare receive null for an unknown calendar instead of an empty result.
            return null;
        }

        boolean hasRemoteContract = esPro.hasRemoteContract();

        // REQUESTED, REJECTED, ORPHANED and REMOVED are not in this list, so server appointments
        // with those statuses never enter the maps. The not-matched path reaches them through
        // esPro.findAppointment instead.
        List<AppointmentStatus> searchStatus = Arrays.asList(
                AppointmentStatus.ACCEPTED,
                AppointmentStatus.AUTO_ACCEPTED,
                AppointmentStatus.CANCELLED,
                AppointmentStatus.REMOTE_ACCEPTED,
                AppointmentStatus.REMOTE_ADJUSTED,
                AppointmentStatus.REMOTE_REJECTED,
                AppointmentStatus.ADJUSTED_CANCELLED,
                AppointmentStatus.WITHDRAWN);

        List<Appointment> scheduledAppointments = esPro.getScheduledAppointmentsIncGroupPractice(from, syncUntil, calendarExId, searchStatus);

        log.info("The LIFE server already has {} appointments for this calendar.", scheduledAppointments.size());

        // Index the server appointments by uid and by exId
        Map<String, Appointment> uidMap = new HashMap<>();
        Map<String, Appointment> exidMap = new HashMap<>();

        // do we have appointments in the given date-period?
        boolean appointmentsExistInDatePeriod = CollectionUtils.isNotEmpty(scheduledAppointments);

        if (appointmentsExistInDatePeriod) {
            for (Appointment appointment : scheduledAppointments) {
                // In the loop below we detect changes.
                // The remaining appointments are handled afterwards as left overs
                uidMap.put(appointment.getId(), appointment);

                // Appointments without an exId can only be found by uid. If two appointments share
                // an exId, the later one replaces the earlier one in exidMap.
                if (StringUtils.isNotEmpty(appointment.getExId())) {
                    exidMap.put(appointment.getExId(), appointment);
                }
            }
        }

        // free up the list
        scheduledAppointments.clear();

        for (Appointment input : allAppointments) {
            // Every input is forced to ACCEPTED before matching, so additions built from inputs
            // always carry ACCEPTED, whatever AIS sent.
            input.setStatus(AppointmentStatus.ACCEPTED);

            // This is thrown outside the per-input try. One input from another calendar therefore
            // aborts the whole preparation, and no SyncResults is returned. The comparison ignores
            // case.
            if (!StringUtils.equalsIgnoreCase(input.getCalendarExId(), calendarExId)) {
                String err = StringTools.formatMessage("We are synchronizing calendar {0} but one of the new appointments {1} has calendarExId {2}", calendarExId, input.getId(), input.getCalendarExId());
                throw new BadArgumentException(err);
            }

            try {
                // mapping between the data from AIS and in LIFE
                // may be by uid or exid
                Appointment match = findMatch(institutionUid, uidMap, exidMap, input);
                if (match != null) {
                    analyseExistingMatch(match, esPro, shell, calendar, uidMap, exidMap, input, hasRemoteContract, syncResult);
                    continue;
                }

                // The input has not found any existing match in the LIFE-server!
                analyseNotMatched(input, esPro, shell, calendar, hasRemoteContract, appointmentsExistInDatePeriod, syncResult);

            } catch (Exception exn) {
                // Any other error for one input counts as a failure, and the remaining inputs are
                // still processed.
                log.warn("Failed to update appointment with uid = {}, exId = {}, calendarExId = {}. Error: {}", input.getId(), input.getExId(), input.getCalendarExId(), exn.getLocalizedMessage());
                syncResult.increaseFailure();
            }
        }

        // uidMap now holds the server appointments that no input matched, plus matched ones that
        // were not ACCEPTED.
        handleLeftOverAppointments(institutionUid, uidMap, hasRemoteContract, syncResult);

        return syncResult;
    }

    /**
     * Decides what happens to server appointments that AIS did not send. Only future ACCEPTED ones
     * are changed, or past ones too with a remote contract. With a CGM id, they are orphaned if
     * ACCEPTED duplicates exist, otherwise set back to REQUESTED. Without a CGM id, they are
     * orphaned and their exId is cleared.
     */
    private void handleLeftOverAppointments(String institutionUid, Map<String, Appointment> uidMap,
                                            boolean hasRemoteContract, SyncResults syncResult) {
        List<String> exceptIds = new ArrayList<>();
        // The server appointments that were not matched by any input
        for (Appointment leftOver : uidMap.values()) {
            // Duplicates found for an earlier leftover are skipped here. So of a group of
            // duplicate leftovers, only the first one reached is orphaned, and which one that is
            // depends on HashMap iteration order.
            if(exceptIds.contains(leftOver.getId())){
                continue;
            }
            if (!AppointmentStatus.ACCEPTED.equals(leftOver.getStatus())) {
                // These appointments will not be created in the AIS's calendar!
                syncResult.increaseIgnore();
                continue;
            }

            // Without a remote contract, past leftovers are left untouched.
            if (!hasRemoteContract && leftOver.getDate().compareTo(new LocalDate()) < 0) {
                // These appointments will not be created in the AIS's calendar!
                syncResult.increaseIgnore();
                continue;
            }

            if (leftOver.getStatus() == AppointmentStatus.ACCEPTED) {

                if (leftOver.getPatient() != null && StringUtils.isNotEmpty(leftOver.getPatient().getCgmId())) {
                    List<Appointment> duplicateAppointments = findDuplicateAppointmentsExceptOwnUid(institutionUid, leftOver);
                    if(CollectionUtils.isNotEmpty(duplicateAppointments)){
                        for (Appointment duplicate : duplicateAppointments) {
                            exceptIds.add(duplicate.getId());
                        }
                        leftOver.setStatus(AppointmentStatus.ORPHANED);
                        leftOver.setExId(null);
                        syncResult.increaseSetDuplicateToOrphaned();
                        syncResult.getChanges().add(leftOver);
                        log.info("Found duplicates and cleanup appointment with uid = {}.", leftOver.getId());
                    } else {
                        // Now we know, that the appointment is missing from AIS and it must be set to status REQUESTED!
                        leftOver.setStatus(AppointmentStatus.REQUESTED);
                        syncResult.getChanges().add(leftOver);
                        syncResult.increaseSetToRequested();
                        // The reminders are cleared after the appointment was added to the
                        // changes. It is the same object, so the queued change carries no
                        // reminders.
                        leftOver.setReminders(null);
                    }
                } else {
                    leftOver.setStatus(AppointmentStatus.ORPHANED);
                    syncResult.increaseSetToOrphaned();
                    leftOver.setExId(null);
                    syncResult.getChanges().add(leftOver);
                }
            }
        }
    }

    /**
     * Queries ACCEPTED appointments with the same date, calendarExId and exId. Only the searched
     * appointment itself is excluded, compared by uid.
     */
    private List<Appointment> findDuplicateAppointmentsExceptOwnUid(String institutionUid, Appointment search) {
        List<Appointment> result = new ArrayList<>();
        List<Appointment> duplicateAppointments = OfficeModel.getInstance(UUID.fromString(institutionUid)).getEServices()
                .findDuplicateAppointments(search.getDate(), search.getCalendarExId(), search.getExId(),
                        Collections.singletonList(AppointmentStatus.ACCEPTED));
        for (Appointment duplicate : duplicateAppointments) {
            if(!StringUtils.equals(duplicate.getId(), search.getId())) {
                result.add(duplicate);
            }
        }
        return result;
    }

    /**
     * Analyze the input which are currently unknown to the office model.
     *
     * @param input         The given input which is currently unknown to the office model
     * @param esPro         The platform for which we synchronize the calendar
     * @param shell         The Shell for which we synchronize the calendar
     * @param calendar      The calendar for the input
     * @param hasRemoteContract If this office has a remote contract
     *
     */
    private void analyseNotMatched(Appointment input, EsPro esPro, Shell shell, Calendar calendar, boolean hasRemoteContract, boolean appointmentsExistInDatePeriod, SyncResults syncResult) {
        // Without a remote contract, a new appointment in the past is counted as ignored and never
        // added.
        if (!hasRemoteContract && isAppointmentInThePast(input)) {
            // Even if the input appointment is new in the LIFE-server, it is not necessary to create it in the AIS server!
            syncResult.increaseIgnore();
            return;
        }

        // An input can only be looked up or added if it has a uid, or both a calendarExId and an
        // exId. Otherwise it is ignored.
        boolean isAppointmentKeyValid = StringUtils.isNotEmpty(input.getId()) || (StringUtils.isNotEmpty(input.getCalendarExId()) &&
                StringUtils.isNotEmpty(input.getExId()));
        if (isAppointmentKeyValid) {
            if (isEServicePatient(input)) {
                analyseNotMatchedEServicePatient(input, esPro, shell, calendar, hasRemoteContract, syncResult);
            } else {
                analyseNotMatchedNonEServicePatient(input, esPro, shell, calendar, hasRemoteContract, appointmentsExistInDatePeriod, syncResult);
            }
        } else {
            syncResult.increaseIgnore();
        }
    }

    /**
     * Analyze the non SERVICES patient`s input which is currently unknown to the office model
     *
     * @param input         The given input which is currently unknown to the office model
     * @param esPro         The platform for which we synchronize the calendar
     * @param shell         The Shell for which we synchronize the calendar
     * @param calendar      The calendar for the input
     * @param hasRemoteContract If this office has a remote contract
     *
     */
    private void analyseNotMatchedNonEServicePatient(Appointment input, EsPro esPro, Shell shell, Calendar calendar, boolean hasRemoteContract, boolean appointmentsExistInDatePeriod, SyncResults syncResult) {
        // we might have an appointment with the given id on the server but outside of the current limit
        if (StringUtils.isNotEmpty(input.getId()) || appointmentsExistInDatePeriod) {
            try {
                // Try to find the appointment on the server with the given uid, exId and calendarExId
                Appointment serverAppointment = esPro.findAppointment(input.getId(), input.getExId(), input.getCalendarExId());
                if (serverAppointment != null) {
                    //Here we are sure that we have the appointment with the given data but outside of the current date boarder!
                    Set<AppointmentChangeType> changeTypes = getUpdateAppointmentChangeTypes(esPro, shell, serverAppointment, input, calendar, hasRemoteContract);
                    if (!AppointmentStatus.ACCEPTED.equals(serverAppointment.getStatus())) {
                        serverAppointment.setStatus(AppointmentStatus.ACCEPTED);
                        if (CollectionUtils.isEmpty(changeTypes)) {
                            // A status correction on its own yields no change type. INTERNAL is
                            // added so the corrected status is still sent as a change.
                            changeTypes.add(AppointmentChangeType.INTERNAL);
                        }
                    }
                    if (CollectionUtils.isNotEmpty(changeTypes)) {
                        syncResult.increaseChangeOutDatePeriod();
                        syncResult.getChanges().add(serverAppointment);
                    } else {
                        syncResult.increaseIdentical();
                    }
                } else {
                    // input was not found on the server. It can be added!!!
                    syncResult.getAdditions().add(input);
                }
            } catch (ElementNotFoundException e) {
                syncResult.getAdditions().add(input);
            } catch (Exception e) {
                prepareCalendarSyncFailureHandling(input.getId(), input, syncResult);
            }
        } else {
            // input was not found on the server. It can be added!!!
            syncResult.getAdditions().add(input);
        }
    }

    /**
     * Analyze the SERVICES patient`s input which is currently unknown to the office model
     *
     * @param input         The given input which is currently unknown to the office model
     * @param esPro         The platform for which we synchronize the calendar
     * @param shell         The Shell for which we synchronize the calendar
     * @param calendar      The calendar for the input
     * @param hasRemoteContract If this office has a remote contract
     *
     */
    private void analyseNotMatchedEServicePatient(Appointment input, EsPro esPro, Shell shell, Calendar calendar, boolean hasRemoteContract, SyncResults syncResult) {
        try {
            // Try to find the appointment on the server with the given uid, exId and calendarExId
            Appointment serverAppointment = esPro.findAppointment(input.getId(), input.getExId(), input.getCalendarExId());
            if (serverAppointment != null) {
                log.info("Found a synchronized eSERVICES appointment with uid {} and exId {} with status {} on the LIFE Server.",
                        input.getId(), input.getExId(), serverAppointment.getStatus());

                if (AppointmentStatus.REJECTED.equals(serverAppointment.getStatus())
                        || AppointmentStatus.ORPHANED.equals(serverAppointment.getStatus())
                        || AppointmentStatus.REMOVED.equals(serverAppointment.getStatus())) {
                    // Such appointments are returned to the AIS with status REQUESTED
                    log.info("The appointment {} with current status {} will be returned to the AIS with status REQUESTED.", serverAppointment.getId(), serverAppointment.getStatus());

                    serverAppointment.setStatus(AppointmentStatus.REQUESTED);
                    syncResult.increaseChangeOutDatePeriod();
                    // The appointment is put into both pending and changes.
                    syncResult.getPending().add(serverAppointment);
                    syncResult.getChanges().add(serverAppointment);
                    syncResult.increaseSetToRequested();
                } else if (AppointmentStatus.REQUESTED.equals(serverAppointment.getStatus())
                        && StringUtils.equalsIgnoreCase(serverAppointment.getExId(), input.getExId())) {
                    // The appointment is already known by LIFE-server as requested by the AIS
                    if (serverAppointment.getPatient() != null && StringUtils.equalsIgnoreCase(serverAppointment.getPatient().getCgmId(), input.getPatient().getCgmId())) {
                        // The match is perfect. The appointment could be silently accepted
                        serverAppointment.setStatus(AppointmentStatus.ACCEPTED);
                        syncResult.increaseSetToAccepted();
                        syncResult.getChanges().add(serverAppointment);
                    } else {
                        // We found a requested appointment with the same exId but with different patient's CGM-id !!!!
                        syncResult.getPending().add(serverAppointment);
                    }
                } else {
                    Set<AppointmentChangeType> changeTypes = getUpdateAppointmentChangeTypes(esPro, shell, serverAppointment, input, calendar, hasRemoteContract);
                    // Only a change set without INTERNAL goes straight to changes. When INTERNAL
                    // is present or nothing changed, the server status decides below, and INTERNAL
                    // counts only when no status branch applies.
                    if (!CollectionUtils.isEmpty(changeTypes)
                            && !changeTypes.contains(AppointmentChangeType.INTERNAL)) {
                        syncResult.increaseChangeOutDatePeriod();
                        syncResult.getChanges().add(serverAppointment);
                    } else {
                        if (AppointmentStatus.REQUESTED.equals(serverAppointment.getStatus())) {
                            // The server already has this appointment in status REQUESTED
                            syncResult.getPending().add(serverAppointment);
                        } else if (AppointmentStatus.AUTO_ACCEPTED.equals(serverAppointment.getStatus())
                                || AppointmentStatus.REMOTE_ACCEPTED.equals(serverAppointment.getStatus())
                                || AppointmentStatus.REMOTE_ADJUSTED.equals(serverAppointment.getStatus())) {
                            // The server already has this appointment in status JUST accepted.
                            // The AIS has to catch up yet!
                            serverAppointment.setStatus(AppointmentStatus.ACCEPTED);
                            syncResult.increaseChangeOutDatePeriod();
                            syncResult.increaseSetToAccepted();
                            syncResult.getChanges().add(serverAppointment);
                        } else if (AppointmentStatus.REMOTE_REJECTED.equals(serverAppointment.getStatus())
                                || AppointmentStatus.CANCELLED.equals(serverAppointment.getStatus())) {
                            // We ignore appointments, rejected by us!
                            syncResult.increaseIgnore();
                        } else if (changeTypes.contains(AppointmentChangeType.INTERNAL)) {
                            // Internal fields have changed and must be updated
                            syncResult.increaseChangeOutDatePeriod();
                            syncResult.getChanges().add(serverAppointment);
                        } else {
                            syncResult.increaseIdentical();
                        }
                    }
                }
            } else {
                // No appointment found on the LIFE server and it can be added
                syncResult.getAdditions().add(input);
            }
        } catch (ElementNotFoundException e) {
            // No appointment found on the LIFE server and it can be added
            syncResult.getAdditions().add(input);
        } catch (Exception e) {
            prepareCalendarSyncFailureHandling(input.getId(), input, syncResult);
        }
    }

    /**
     * Analyze the input which has a match in the office model
     *
     * @param match         The match which is already known by the office model
     * @param esPro         The platform for which we synchronize the calendar
     * @param shell         The Shell for which we synchronize the calendar
     * @param calendar      The calendar for the input
     * @param uidMap        The map to be cleaned for this match
     * @param exidMap       The map to be cleaned for this match
     * @param input         The given input which is currently unknown to the office model
     * @param hasRemoteContract If this office has a remote contract
     *
     */
    private void analyseExistingMatch(Appointment match, EsPro esPro, Shell shell, Calendar calendar, Map<String, Appointment> uidMap, Map<String, Appointment> exidMap, Appointment input, boolean hasRemoteContract, SyncResults syncResult) {
        // A match that is not ACCEPTED stays in uidMap and exidMap. A later input with the same
        // key matches it again, and handleLeftOverAppointments later counts it as ignored because
        // of its status.
        if (!AppointmentStatus.ACCEPTED.equals(match.getStatus())) {
            // A WITHDRAWN appointment that is not in the past becomes CANCELLED and loses its
            // exId. Every other non-ACCEPTED match is ignored.
            if (!isAppointmentInThePast(input) && AppointmentStatus.WITHDRAWN.equals(match.getStatus())) {
                match.setStatus(AppointmentStatus.CANCELLED);
                match.setExId(null);
                syncResult.increaseChangeMatched();
                syncResult.getChanges().add(match);
            } else {
                // withdrawn in the past or not interesting ...
                syncResult.increaseIgnore();
            }
        } else {
            // Existing match is accepted
            // If users data has changed we need to update the appointment
            if (!hasRemoteContract && isAppointmentInThePast(input) && !isEServicePatient(input)) {
                // Ignore non eSERVICES appointments in the past when we have no remote contract!
                syncResult.increaseIgnore();
            } else {
                try {
                    // Detect and perform updating appointment change types
                    Set<AppointmentChangeType> changeTypes = getUpdateAppointmentChangeTypes(esPro, shell, match, input, calendar, hasRemoteContract);
                    if (CollectionUtils.isNotEmpty(changeTypes)) {
                        syncResult.increaseChangeMatched();
                        syncResult.getChanges().add(match);
                    } else {
                        syncResult.increaseIdentical();
                    }
                } catch (Exception exn) {
                    log.warn("Error for appointment with uid = {}, exid = {}, calendarId = {}. Error: {}",
                            input.getId(), input.getExId(), input.getCalendarExId(), exn.getMessage());
                    // The same input is counted in both the ignore and the failure totals.
                    syncResult.increaseIgnore();
                    syncResult.increaseFailure();
                }
            }

            // Removing the match marks the server appointment as handled.
            // handleLeftOverAppointments then skips it, and no later input can match it again.
            uidMap.remove(match.getId());
            if (StringUtils.isNotEmpty(match.getExId())) {
                exidMap.remove(match.getExId());
            }
        }
    }

    /**
     * Find a match for the given input
     *
     * @param institutionUid The institution uid this match should belong to
     * @param uidMap         The uid-map containing these matches
     * @param exidMap        The exId-map containing these matches
     * @param input          The given input to be compared to
     *
     * @return The found matched appointment
     *
     */
    private Appointment findMatch(String institutionUid, Map<String, Appointment> uidMap, Map<String, Appointment> exidMap, Appointment input) {
        Appointment match = null;
        if (StringUtils.isNotEmpty(input.getId())) {
            match = uidMap.get(input.getId());
            if (match == null) {
                // The client may not have given us any exID or some old stuff
                log.warn("AIS provided appointment with uid ({}) but no such appointment exists on the server for the institution {}.", input.getId(), institutionUid);
            }
        }
        if (match == null) {
            // Only non-empty exIds were indexed, so an input without an exId finds nothing here.
            // An input whose uid is unknown still falls back to its exId.
            match = exidMap.get(input.getExId());
            // double check for safety reasons
            if (match != null && StringUtils.isNotEmpty(input.getId())) {
                log.warn("Found appointment (uid {}) by exId {} and calendarId{}, but is stored with different uid {}!", input.getId(), input.getExId(), input.getCalendarExId(), match.getId());
            }
        }

        return match;
    }

    /**
     * Detects and perform updating the change type for the given appointment
     *
     * @param esPro             The LIFE Server instance for the given institution
     * @param shell             The shell instance for the given institution
     * @param match       The given appointment to be analyzed for changes
     * @param input             The given appointment`s representative from the AIS server to be analyzed for changes
     * @param calendar          The given calendar instance. Otherwise can be extracted from the match by it`s calendarExId
     * @param hasRemoteContract If this institution has a remote contract
     *
     */
    private Set<AppointmentChangeType> getUpdateAppointmentChangeTypes(EsPro esPro,
                                                                       Shell shell, Appointment match, Appointment input,
                                                                       Calendar calendar, boolean hasRemoteContract) {
        Set<AppointmentChangeType> appointmentChangeTypes = null;

        try {
            appointmentChangeTypes = updateAppointmentChangeType(esPro, shell, match, input, calendar, hasRemoteContract);
        } catch (Exception exn) {
            log.error("Error when analyzing the changes in the appointment with id={}", match.getId());
            throw new IllegalStateException("Error when analyzing the changes in the appointment with id=" + match.getId(), exn);
        }

        // Always returns a modifiable set and never null, so callers may add to it. If the
        // analysis throws, the error is passed on to the caller, which handles it as a failure.
        // Fields already set on match before the exception keep their new values.
        return appointmentChangeTypes == null ? new HashSet<>() : appointmentChangeTypes;
    }

    /**
     * Updating the change type for the given appointment
     *
     * @param esPro             The LIFE Server instance for the given institution
     * @param shell             The shell instance for the given institution
     * @param toAdjust          The given appointment to be adjusted
     * @param input             The given appointment`s representative from the AIS server to be analyzed for changes
     * @param appointmentCalendar The given calendar instance. Otherwise can be extracted from the match by it`s calendarExId
     * @param hasRemoteContract If this institution has a remote contract
     */
    private Set<AppointmentChangeType> updateAppointmentChangeType(
            EsPro esPro, Shell shell, Appointment toAdjust, Appointment input,
            Calendar appointmentCalendar, boolean hasRemoteContract)
            throws ElementNotFoundException {

        Set<AppointmentChangeType> appointmentChangeTypeResult = new HashSet<>();

        // Only differing non-empty input values are copied, so an empty or null input value never
        // clears a stored one. Ids, types, physician and location compare ignoring case. Notes,
        // patientExId, additionalInfo and ownerId compare exactly.
        if (StringUtils.isNotEmpty(input.getCalendarExId())
                && !StringUtils.equalsIgnoreCase(toAdjust.getCalendarExId(), input.getCalendarExId())) {
            toAdjust.setCalendarExId(input.getCalendarExId());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (StringUtils.isNotEmpty(input.getTypeExId())
                && !StringUtils.equalsIgnoreCase(toAdjust.getTypeExId(), input.getTypeExId())) {
            toAdjust.setTypeExId(input.getTypeExId());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);

            appointmentChangeTypeResult.add(AppointmentChangeType.APPOINTMENT_TYPE_CHANGED);
        }

        if (StringUtils.isNotEmpty(input.getType())
                && !StringUtils.equalsIgnoreCase(toAdjust.getType(), input.getType())) {
            toAdjust.setType(input.getType());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);

            appointmentChangeTypeResult.add(AppointmentChangeType.APPOINTMENT_TYPE_CHANGED);
        }

        if (StringUtils.isNotEmpty(input.getTypeId())
                && !StringUtils.equalsIgnoreCase(toAdjust.getTypeId(), input.getTypeId())) {
            toAdjust.setTypeId(input.getTypeId());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);

            appointmentChangeTypeResult.add(AppointmentChangeType.APPOINTMENT_TYPE_CHANGED);
        }

        if (input.getVideoAppointment() != null
                && !equalsCompare(toAdjust.getVideoAppointment(), input.getVideoAppointment())) {
            toAdjust.setVideoAppointment(input.getVideoAppointment());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (StringUtils.isNotEmpty(input.getExId())
                && !StringUtils.equalsIgnoreCase(toAdjust.getExId(), input.getExId())) {
            toAdjust.setExId(input.getExId());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (input.getTimeOffset() != null
                && !equalsCompare(toAdjust.getTimeOffset(), input.getTimeOffset())) {
            toAdjust.setTimeOffset(input.getTimeOffset());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (input.getTimeDuration() != null
                && !equalsCompare(toAdjust.getTimeDuration(), input.getTimeDuration())) {
            toAdjust.setTimeDuration(input.getTimeDuration());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (StringUtils.isNotEmpty(input.getPhysicianExId())
                && !StringUtils.equalsIgnoreCase(toAdjust.getPhysicianExId(), input.getPhysicianExId())) {
            toAdjust.setPhysicianExId(input.getPhysicianExId());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (StringUtils.isNotEmpty(input.getPhysician())
                && !StringUtils.equalsIgnoreCase(toAdjust.getPhysician(), input.getPhysician())) {
            toAdjust.setPhysician(input.getPhysician());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if (input.getConsentToBeContacted() != null
                && !equalsCompare(toAdjust.getConsentToBeContacted(), input.getConsentToBeContacted())) {
            toAdjust.setConsentToBeContacted(input.getConsentToBeContacted());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        // DOCUMENTS_ADDED is reported only when the input has an id the server lacks. Ids found
        // only on the server are dropped by the replacement below without any change type.
        if (CollectionUtils.isNotEmpty(input.getMdoIds())) {
            if (CollectionUtils.isNotEmpty(toAdjust.getMdoIds())) {
                for (String mdoId : input.getMdoIds()) {
                    if (!toAdjust.getMdoIds().contains(mdoId)) {
                        appointmentChangeTypeResult.add(AppointmentChangeType.DOCUMENTS_ADDED);
                    }
                }
            } else {
                appointmentChangeTypeResult.add(AppointmentChangeType.DOCUMENTS_ADDED);
            }
            toAdjust.setMdoIds(input.getMdoIds());
        }

        if (StringUtils.isNotEmpty(input.getInstitutionNote())
                && !StringUtils.equals(input.getInstitutionNote(), toAdjust.getInstitutionNote())) {
            toAdjust.setInstitutionNote(input.getInstitutionNote());
            appointmentChangeTypeResult.add(AppointmentChangeType.NOTE);
        }

        if (StringUtils.isNotEmpty(input.getInternalNote())
                && !StringUtils.equals(input.getInternalNote(), toAdjust.getInternalNote())) {
            toAdjust.setInternalNote(input.getInternalNote());
            appointmentChangeTypeResult.add(AppointmentChangeType.NOTE);
        }

        if (StringUtils.isNotEmpty(input.getPatientExId())
                && !StringUtils.equals(input.getPatientExId(), toAdjust.getPatientExId())) {
            toAdjust.setPatientExId(input.getPatientExId());
            appointmentChangeTypeResult.add(AppointmentChangeType.NOTE);
        }

        if (StringUtils.isNotEmpty(input.getAdditionalInfo())
                && !StringUtils.equals(input.getAdditionalInfo(), toAdjust.getAdditionalInfo())) {
            toAdjust.setAdditionalInfo(input.getAdditionalInfo());
            appointmentChangeTypeResult.add(AppointmentChangeType.INTERNAL);
        }

        if ((StringUtils.isNotEmpty(input.getLocation())
                && !StringUtils.equalsIgnoreCase(input.getLocation(), toAdjust.getLocation()))
                || (StringUtils.isNotEmpty(input.getLocationExId())
                && !StringUtils.equalsIgnoreCase(input.getLocationExId(), toAdjust.getLocationExId()))) {

            // A changed location is treated as a note change
            appointmentChangeTypeResult.add(AppointmentChangeType.NOTE);

            // The patient is affected only when a location was already set
            if (StringUtils.isNotEmpty(toAdjust.getLocation())) {
                appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT);
            }
            // Both location fields are replaced together. An input with a location but an empty
            // locationExId therefore clears the stored locationExId, and the reverse also holds.
            toAdjust.setLocation(input.getLocation());
            toAdjust.setLocationExId(input.getLocationExId());
        }

        // check the date
        if (!equalsCompare(toAdjust.getDate(), input.getDate())) {
            // Unlike the other fields, the date is taken even when the input value is null.
            toAdjust.setDate(input.getDate());
            appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT);
        }

        if (StringUtils.isNotEmpty(input.getOwnerId()) && !StringUtils.equals(toAdjust.getOwnerId(), input.getOwnerId())) {
            toAdjust.setOwnerId(input.getOwnerId());
            appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT_CHANGED);
        }

        // In case the practice reminders did change we might need to notify the patient.
        if (esPro.checkChangedPracticeReminders(toAdjust.getReminders(), input.getReminders())) {
            // The merge runs only after checkChangedPracticeReminders reports a difference. NOTE
            // is added only when the merge itself reports a change.
            if (mergePracticeAndPatientReminders(esPro, toAdjust.getPatient(), toAdjust.getReminders(), input.getReminders())) {
                appointmentChangeTypeResult.add(AppointmentChangeType.NOTE);
            }
        }

        // check the time
        LocalTime originalTime = toAdjust.getTime();
        // timeOffset counts minutes after midnight; for example, 570 gives 09:30. Without a
        // calendar, this unrounded time is what gets compared with the stored time.
        LocalTime adjustedTime = LocalTime.MIDNIGHT.plusMinutes(toAdjust.getTimeOffset());

        Calendar calendar = appointmentCalendar;

        if (calendar == null && StringUtils.isNotEmpty(toAdjust.getCalendarExId())) {
            calendar = esPro.getCalendar(toAdjust.getCalendarExId());
        }

        if (calendar != null) {

            // Adjust to grid...
            adjustedTime = esPro.fitToGrid(toAdjust.getTimeOffset(), calendar);
        }

        // In case it has changed lets just recalculate our time
        if (!equalsCompare(adjustedTime, originalTime)) {
            appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT);
            toAdjust.setTime(adjustedTime);
        }

        if (StringUtils.isNotEmpty(input.getChainGroupId()) && !StringUtils.equals(toAdjust.getChainGroupId(), input.getChainGroupId())) {
            // The chain group is copied without a change type, so this difference alone does not
            // make the appointment count as changed.
            toAdjust.setChainGroupId(input.getChainGroupId());
        }

        // Patient data from AIS is taken over only with a remote contract.
        if (hasRemoteContract && input.getPatient() != null) {

            // could never happen under normal conditions. protect against the future
            if (toAdjust.getPatient() == null) {
                toAdjust.setPatient(new Patient());
            }

            // it became an ES patient
            if (StringUtils.isNotEmpty(input.getPatient().getCgmId())
                    && StringUtils.isEmpty(toAdjust.getPatient().getCgmId())) {

                // Once the stored patient has a CGM id, neither branch applies and AIS patient
                // data is no longer copied.
                toAdjust.setPatient(AppointmentUtils.convertPatient(input.getPatient(), false));
                appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT_ADDED);

            } else if (StringUtils.isEmpty(toAdjust.getPatient().getCgmId()) && input.getPatient().getPersonalData() != null) {
                Person inputPerson = input.getPatient().getPersonalData();
                Person toAdjustPerson = toAdjust.getPatient().getPersonalData();
                if ((StringUtils.isNotEmpty(inputPerson.getFamilyName()) && !StringUtils.equalsIgnoreCase(inputPerson.getFamilyName(), toAdjustPerson.getFamilyName()))
                        || (StringUtils.isNotEmpty(inputPerson.getGivenName()) && !StringUtils.equalsIgnoreCase(inputPerson.getGivenName(), toAdjustPerson.getGivenName()))) {
                    //The AIS name (family + given) differs from the one we already know from the appointment
                    toAdjust.setPatient(AppointmentUtils.convertPatient(input.getPatient(), false));
                    appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT_CHANGED);
                }
            }
        }

        // With a remote contract, the patient is kept and only its insurance data is removed.
        // PATIENT_DELETE is reported only if there was insurance data to remove.
        if (toAdjust.getPatient() != null && AppointmentUtils.canDeletePatientContext(shell, toAdjust.getPatient(), toAdjust.getPseudo())) {
            // the patient context is no longer needed!
            if (hasRemoteContract) {
                // Remote contract (eServices) patient context deletion
                if (deleteUnusedPatientData(toAdjust.getPatient())) {
                    appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT_DELETE);
                }
            } else { // Guest patient context deletion
                toAdjust.setPatient(null);
                appointmentChangeTypeResult.add(AppointmentChangeType.PATIENT_DELETE);
            }
        }
        return appointmentChangeTypeResult;
    }

    /**
     * Merge the existing practice reminders in the match appointment to sync with the given input
     *
     * @param esPro  The LIFE Server instance for the given institution
     * @param patient     The match appointment`s patient
     * @param inputReminders        The given appointment`s reminders from the AIS server to be analyzed for changes
     * @param toAdjustPracticeReminders The given match appointment`s reminders to be adjusted
     */
    private boolean mergePracticeAndPatientReminders(EsPro esPro, Patient patient, Collection<Reminder> toAdjustPracticeReminders, Collection<Reminder> inputReminders) {
        // Without a patient, there is no email or mobile number to merge with, and nothing
        // changes.
        if (patient != null) {
            return esPro.mergePracticeReminders(
                    AppointmentUtils.getEmailAddress(patient.getPersonalData()), AppointmentUtils.getMobilePhoneAddress(patient.getPersonalData()),
                    toAdjustPracticeReminders, inputReminders);
        }
        return false;
    }

    /**
     * Returns true only when insurance data was present and has now been removed.
     */
    private boolean deleteUnusedPatientData(Patient patient) {
        if (patient.getInsuranceData() != null) {
            patient.setInsuranceData(null);
            return true;
        }
        return false;
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    private boolean equalsCompare(Object first, Object second) {
        return (first == second || (first != null && first.equals(second)));
    }

    // ---- Class internal helper -----------------------------------------------------------------

    private void prepareCalendarSyncFailureHandling(String appointmentUid, Appointment appointment, SyncResults syncResults) {
        // If calendarExId or exId is missing, the input cannot be recreated and counts as a
        // failure. Otherwise, an input with a uid is re-added as a new appointment with its uid
        // cleared. An input without a uid counts as a failure.
        if (StringUtils.isEmpty(appointment.getCalendarExId()) || StringUtils.isEmpty(appointment.getExId())) {
            log.warn("It is not possible to create the appointment ({}) new, because calendarExId ({}) or exId ({}) is empty!", appointmentUid, appointment.getCalendarExId(), appointment.getExId());
            syncResults.increaseFailure();
        } else if (StringUtils.isNotEmpty(appointment.getId())) {
            appointment.setId(null);
            syncResults.getAdditions().add(appointment);
        } else {
            log.warn("Failed to look up the appointment with exId ({}) and calendarExId ({}).", appointment.getExId(), appointment.getCalendarExId());
            syncResults.increaseFailure();
        }
    }

// ---- Helpers -------------------------------------------------------------------------------

    private boolean isEServicePatient(Appointment input) {
        return (input.getPatient() != null && StringUtils.isNotEmpty(input.getPatient().getCgmId()));
    }

    private boolean isAppointmentInThePast(Appointment input) {
        // Past means strictly before today's date in the JVM default time zone, so an appointment
        // today is not in the past.
        return input.getDate().compareTo(new LocalDate()) < 0;
    }

    private void executeCalendarSyncResult(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, SyncResults syncResults) {
        long startMillis = System.currentTimeMillis();

        // The default chunk size is 300. The Client/SyncCalendarSize option overrides it, and an
        // unparsable value keeps 300 with a warning.
        int maxRecSize = 300;
        String syncCalendarSize = VxClient.getClientConfigOption("Client", "SyncCalendarSize");
        if (syncCalendarSize != null) {
            try {
                maxRecSize = Integer.parseInt(syncCalendarSize);
            } catch (NumberFormatException exn) {
                log.warn("Could not read Client SyncCalendarSize from config file.", exn);
            }
        }

        // If there is nothing to create or update, no thread is started.
        if (CollectionUtils.isNotEmpty(syncResults.getAdditions())
                || CollectionUtils.isNotEmpty(syncResults.getChanges())) {
            if (taskExecuterLogId == null) {
                taskExecuterLogId = new StringBuffer();
            }
            if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                // The id is appended in place, so a caller that passed a non-null buffer sees the
                // generated id. When null was passed, the new buffer stays local to this method.
                taskExecuterLogId.append(UUID.randomUUID());
            }
            performDivideAndExecuteSyncCalendarThread(vxInstitutionUid, taskExecuterLogId, syncResults, maxRecSize);
        }

        log.debug("executeCalendarSyncResult took {} ms", (System.currentTimeMillis() - startMillis));
    }

    private void performDivideAndExecuteSyncCalendarThread(final UUID vxInstitutionUid, final StringBuffer taskExecuterLogId, final SyncResults syncResults, final int maxRecSize) {
        // The upload runs on a new thread. transfer returns before anything is sent, and
        // syncResults is read and cleared from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                divideAndExecuteSyncCalendar(vxInstitutionUid, taskExecuterLogId, syncResults, maxRecSize);
            }
        }).start();
    }

    /**
     * Creation runs to completion, chunk by chunk, before any update task is queued.
     */
    private void divideAndExecuteSyncCalendar(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, SyncResults syncResults, int maxRecSize) {
        if (CollectionUtils.isNotEmpty(syncResults.getAdditions())) {
            List<IEsAppointmentDpo> additions = new ArrayList<>();
            if (syncResults.getAdditions() != null) {
                for (Appointment appointment : syncResults.getAdditions()) {
                    additions.add(AppointmentMapper.mapToLegacyAppointment(appointment));
                }
            }
            executeCreateAppointments(vxInstitutionUid, taskExecuterLogId, additions, maxRecSize);
        }
        executeUpdateAppointments(vxInstitutionUid, taskExecuterLogId, syncResults.getChanges(), maxRecSize);
    }

    private void executeCreateAppointments(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, List<IEsAppointmentDpo> additions, int maxRecSize) {
        if (CollectionUtils.isNotEmpty(additions)) {
            // Splits the additions into chunks of maxRecSize. With 650 additions and a size of
            // 300, n runs from 0 to 2 and gives the ranges 0-300, 300-600 and 600-650. With
            // exactly 600 additions, the third pass gets fromIdx = toIdx = 600 and the check below
            // skips it.
            for (int n = 0; n <= additions.size() / maxRecSize; n++) {
                int fromIdx = n * maxRecSize;
                int toIdx = fromIdx + Math.min(additions.size() - (n * maxRecSize), maxRecSize);
                if (toIdx > fromIdx) {
                    // The chunk is copied because subList is only a view of additions, and
                    // additions is cleared after the loop.
                    List<IEsAppointmentDpo> sendAdditions = new ArrayList<>(additions.subList(fromIdx, toIdx));

                    if (taskExecuterLogId == null) {
                        taskExecuterLogId = new StringBuffer();
                    }
                    if (StringUtils.isEmpty(taskExecuterLogId.toString())) {
                        taskExecuterLogId.append(UUID.randomUUID());
                    }

                    log.info("createNewAppointments: size: {} fromIdx: {} toIdx: {}", sendAdditions.size(), fromIdx, toIdx);
                    try {
                        // A chunk that fails with ClientException is logged and dropped, and
                        // the remaining chunks are still sent.
                        ClientAPI.createEsAppointments(vxInstitutionUid, sendAdditions, true, taskExecuterLogId, true);
                    } catch (ClientException exn) {
                        // logged, continue with the next chunk
                        log.error("Failed to create {} appointments, fromIdx: {} toIdx: {}", sendAdditions.size(), fromIdx, toIdx, exn);
                    }
                }
            }
            additions.clear();
        }
    }

    private void executeUpdateAppointments(UUID vxInstitutionUid, StringBuffer taskExecuterLogId, List<Appointment> changes, int maxRecSize) {
        if (CollectionUtils.isNotEmpty(changes)) {
            for (int n = 0; n <= changes.size() / maxRecSize; n++) {
                int fromIdx = n * maxRecSize;
                int toIdx = fromIdx + Math.min(changes.size() - (n * maxRecSize), maxRecSize);
                if (toIdx > fromIdx) {
                    List<Appointment> sendChanges = new ArrayList<>(changes.subList(fromIdx, toIdx));
                    log.info("updateAppointments: size: {} fromIdx: {} toIdx: {}", sendChanges.size(), fromIdx, toIdx);
                    // Each chunk becomes its own background task. The log id passed on may be
                    // null.
                    ClientAPI.performLocalBackgroundTask(vxInstitutionUid, new UpdateAppointmentsTask(vxInstitutionUid, sendChanges), (taskExecuterLogId != null) ? taskExecuterLogId.toString() : null);
                }
            }

            log.info("Preparation of calendar synchronization completed");

            // Clears the list passed in, which is the one SyncResults.getChanges returned. This
            // happens only after all update tasks were handed over.
            changes.clear();
        }
    }
}
