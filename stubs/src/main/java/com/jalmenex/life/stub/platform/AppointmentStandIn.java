/*
 * Keeps appointments, appointment wishes, calendars, physicians, locations, appointment types,
 * time locks and physician practice entries in memory, and answers appointment, calendar and
 * configuration calls for the practice whose session is calling. Per-practice data sits in a
 * concurrent map and is created on first access; appointments of all practices share one map keyed
 * by id, and lookups only return those whose institution id matches the caller. The package-level
 * request and wish methods add patient-initiated entries for a named practice, and request fails
 * until syncAppointmentConfig has stored the named calendar. Updates replace the stored
 * appointment and raise its version by one.
 */
package com.jalmenex.life.stub.platform;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentEncrypted;
import com.jalmenex.life.appointment.dto.AppointmentFilter;
import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Location;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.appointment.exceptions.AppointmentNotFoundException;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.client.data.appointment.AppointmentWishAcceptedResponse;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.practice.dto.Practice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Stand-in of the platform's Appointment module for practices: appointments
 * ({@link AppointmentService}), calendars (CalendarService), the booking configuration with its
 * time locks and the physicians' practice entries (AppointmentConfigService), and their reindexing for
 * the practice search (AppointmentDirectoryService of the Practice module). Everything is kept in memory per practice (the participant
 * of the calling session); appointments requested by patients come in through
 * {@link PatientRequestStandIn}. A practice sees and changes only its own data.
 */
class AppointmentStandIn {

    /** The booking configuration, time locks and appointment wishes of one practice. */
    static final class PracticeData {
        final Map<String, Calendar> calendars = new LinkedHashMap<>();
        final List<Physician> physicians = new ArrayList<>();
        final List<Location> locations = new ArrayList<>();
        /** The physicians' practice entries (for the practice search), by their physician. */
        final List<Practice> extendedPhysicians = new ArrayList<>();
        final List<AppointmentType> appointmentTypes = new ArrayList<>();
        final List<TimeLockSequence> timeLocks = new ArrayList<>();
        final List<AppointmentWish> wishes = new ArrayList<>();
        /** Encrypted appointments as the practice stored them. */
        final List<AppointmentEncrypted> envelopes = new ArrayList<>();
        boolean sharedCalendarConfig;
        DateTime lastModified;
        /** When the practice's entries were last taken into the practice search (AppointmentDirectoryService). */
        DateTime indexed;
    }

    private final Map<String, PracticeData> practices = new ConcurrentHashMap<>();
    /** All appointments by id; each carries its practice as institution id. */
    private final Map<String, Appointment> appointments = new LinkedHashMap<>();

    private static String me() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    PracticeData practice(String practiceId) {
        return practices.computeIfAbsent(practiceId, id -> new PracticeData());
    }

    // AppointmentService: appointments

    public synchronized long countPendingAppointments(Collection<String> calendarOrInstitutionIds, Boolean includeOld) {
        return getPendingAppointments(calendarOrInstitutionIds, includeOld).size();
    }

    public Collection<Appointment> getPendingAppointments(Collection<String> calendarOrInstitutionIds) {
        return getPendingAppointments(calendarOrInstitutionIds, false);
    }

    /** Requested appointments not yet answered by the practice (from today on, or all with includeOld), of the given calendars or institutions if any. */
    public synchronized Collection<Appointment> getPendingAppointments(Collection<String> calendarOrInstitutionIds, Boolean includeOld) {
        String me = me();
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : appointments.values()) {
            if (me.equals(appointment.getInstitutionId()) && appointment.getStatus() == AppointmentStatus.REQUESTED
                && (calendarOrInstitutionIds == null || calendarOrInstitutionIds.isEmpty()
                    || calendarOrInstitutionIds.contains(appointment.getCalendarExId()) || calendarOrInstitutionIds.contains(appointment.getInstitutionId()))
                && (Boolean.TRUE.equals(includeOld) || appointment.getDate() == null || !appointment.getDate().isBefore(LocalDate.now()))) {
                result.add(appointment);
            }
        }
        return sorted(result);
    }

    public synchronized Collection<Appointment> findAppointmentsByFilter(AppointmentFilter filter, ListPage page) {
        return PlatformData.page(filter(filter), page);
    }

    public synchronized long countAppointmentsByFilter(AppointmentFilter filter) {
        return filter(filter).size();
    }

    private List<Appointment> filter(AppointmentFilter filter) {
        String me = me();
        if (filter.getInstitutionId() != null && !filter.getInstitutionId().equals(me)) {
            throw new NotAuthorizedException("Practice " + me + " may not read the appointments of " + filter.getInstitutionId());
        }
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : appointments.values()) {
            if (me.equals(appointment.getInstitutionId())
                && (filter.getIds() == null || filter.getIds().contains(appointment.getId()))
                && (filter.getExIds() == null || filter.getExIds().contains(appointment.getExId()))
                && (filter.getCalendarExIds() == null || filter.getCalendarExIds().contains(appointment.getCalendarExId()))
                && (filter.getStatus() == null || filter.getStatus().contains(appointment.getStatus()))
                && (filter.getDateLaterThanOrEqual() == null || appointment.getDate() != null && !appointment.getDate().isBefore(filter.getDateLaterThanOrEqual()))
                && (filter.getEnd() == null || appointment.getDate() != null && !appointment.getDate().isAfter(filter.getEnd()))) {
                result.add(appointment);
            }
        }
        return sorted(result);
    }

    /** The calling practice's appointments of the patient (the appointment's owner). */
    public synchronized Collection<Appointment> findAppointmentsByPatient(String patientId) {
        String me = me();
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : appointments.values()) {
            if (me.equals(appointment.getInstitutionId()) && patientId.equals(appointment.getOwnerId())) {
                result.add(appointment);
            }
        }
        return sorted(result);
    }

    public Appointment getAppointment(String appointmentId) {
        return stored(appointmentId);
    }

    public synchronized String getInstitutionIdByAppointmentId(String appointmentId) {
        me();
        Appointment appointment = appointments.get(appointmentId);
        return appointment != null ? appointment.getInstitutionId() : null;
    }

    /** The practice's answer to requested appointments: each gets the status (and what the practice noted). */
    public synchronized Collection<Appointment> processAppointments(Collection<Appointment> toProcess, AppointmentStatus status, boolean notify) {
        if (status == null) {
            throw new BadArgumentException("No status to set");
        }
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : toProcess) {
            appointment.setStatus(status);
            result.add(store(appointment, stored(appointment.getId())));
        }
        return result;
    }

    public Appointment createAppointment(Appointment appointment) {
        return createAppointments(List.of(appointment)).iterator().next();
    }

    public Collection<Appointment> createAppointments(Collection<Appointment> toCreate) {
        return createAppointments(toCreate, false, false, false);
    }

    /** Appointments the practice made itself (accepted unless they carry a status). */
    public synchronized Collection<Appointment> createAppointments(Collection<Appointment> toCreate, boolean notify, boolean synchronize, boolean validate) {
        String me = me();
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : toCreate) {
            if (appointment.getDate() == null || appointment.getCalendarExId() == null) {
                throw new BadArgumentException("An appointment needs a date and a calendar");
            }
            if (appointment.getInstitutionId() != null && !me.equals(appointment.getInstitutionId())) {
                throw new NotAuthorizedException("Practice " + me + " may not create appointments for " + appointment.getInstitutionId());
            }
            if (appointment.getId() == null || appointments.containsKey(appointment.getId())) {
                appointment.setId(UUID.randomUUID().toString());
            }
            appointment.setInstitutionId(me);
            appointment.setCreatedBy(me);
            if (appointment.getStatus() == null) {
                appointment.setStatus(AppointmentStatus.ACCEPTED);
            }
            appointment.setObjVersion(0);
            appointments.put(appointment.getId(), appointment);
            result.add(appointment);
        }
        return result;
    }

    /**
     * A plain appointment replaces the stored one; an encrypted one (whose payload only its practice
     * and patient can read) is kept as sent, with the next version, for the practice it names.
     */
    public synchronized Object updateAppointment(Object appointment) {
        if (appointment instanceof AppointmentEncrypted) {
            AppointmentEncrypted envelope = (AppointmentEncrypted) appointment;
            String me = me();
            if (envelope.getInstitutionId() != null && !me.equals(envelope.getInstitutionId())) {
                throw new NotAuthorizedException("Practice " + me + " may not store appointments of " + envelope.getInstitutionId());
            }
            envelope.setInstitutionId(me);
            practice(me).envelopes.add(envelope);
            return envelope;
        }
        return updateAppointments(List.of((Appointment) appointment)).iterator().next();
    }

    public synchronized Collection<Appointment> updateAppointments(Collection<Appointment> toUpdate) {
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : toUpdate) {
            result.add(store(appointment, stored(appointment.getId())));
        }
        return result;
    }

    public synchronized Appointment adjustAppointmentPractice(Appointment appointment, boolean notify) {
        Appointment old;
        try {
            old = stored(appointment.getId());
        } catch (ElementNotFoundException e) {
            throw new AppointmentNotFoundException(e.getMessage());
        }
        return store(appointment, old);
    }

    public synchronized Collection<Appointment> adjustAppointmentsPractice(Collection<Appointment> toAdjust, boolean notify) {
        List<Appointment> result = new ArrayList<>();
        for (Appointment appointment : toAdjust) {
            result.add(adjustAppointmentPractice(appointment, notify));
        }
        return result;
    }

    /** The appointment of the calling practice with this id. */
    private synchronized Appointment stored(String appointmentId) {
        String me = me();
        Appointment appointment = appointmentId != null ? appointments.get(appointmentId) : null;
        if (appointment == null || !me.equals(appointment.getInstitutionId())) {
            throw new ElementNotFoundException("No appointment " + appointmentId);
        }
        return appointment;
    }

    /** Replaces the stored appointment by the new state; it stays with its practice and gets the next version. */
    private Appointment store(Appointment appointment, Appointment old) {
        appointment.setInstitutionId(old.getInstitutionId());
        appointment.setCreatedBy(old.getCreatedBy());
        appointment.setObjVersion(old.getObjVersion() != null ? old.getObjVersion() + 1 : 1);
        appointments.put(appointment.getId(), appointment);
        return appointment;
    }

    private static List<Appointment> sorted(List<Appointment> list) {
        list.sort(Comparator.comparing(Appointment::getDate, Comparator.nullsLast(Comparator.naturalOrder()))
            .thenComparing(Appointment::getTime, Comparator.nullsLast(Comparator.naturalOrder())));
        return list;
    }

    /** An appointment requested by a patient in a calendar of the practice; it waits for the practice's answer. */
    synchronized Appointment request(String practiceId, Appointment appointment) {
        PracticeData practice = practice(practiceId);
        if (!practice.calendars.containsKey(appointment.getCalendarExId())) {
            throw new ElementNotFoundException("Practice " + practiceId + " has no calendar " + appointment.getCalendarExId());
        }
        appointment.setId(UUID.randomUUID().toString());
        appointment.setInstitutionId(practiceId);
        appointment.setStatus(AppointmentStatus.REQUESTED);
        appointment.setObjVersion(0);
        appointments.put(appointment.getId(), appointment);
        return appointment;
    }

    // AppointmentService: appointment wishes (a patient asks to be given an appointment)

    synchronized AppointmentWish wish(String practiceId, AppointmentWish wish) {
        wish.setId(UUID.randomUUID().toString());
        wish.setState(AppointmentWishState.NEW);
        practice(practiceId).wishes.add(wish);
        return wish;
    }

    public synchronized long countAppointmentWishesByFilter(AppointmentWishFilter filter) {
        return findAppointmentWishesByFilter(filter, null).size();
    }

    public synchronized Collection<AppointmentWish> findAppointmentWishesByFilter(AppointmentWishFilter filter, ListPage page) {
        String me = me();
        List<AppointmentWish> result = new ArrayList<>();
        if (filter.getCgmUids() == null || filter.getCgmUids().contains(me)) {
            for (AppointmentWish wish : practice(me).wishes) {
                if ((filter.getIds() == null || filter.getIds().contains(wish.getId())) && (filter.getStates() == null || filter.getStates().contains(wish.getState()))) {
                    result.add(wish);
                }
            }
        }
        return PlatformData.page(result, page);
    }

    /** The wish is answered with the appointment (if given), which the practice makes for the patient. */
    public synchronized AppointmentWishAcceptedResponse acceptAppointmentWish(String appointmentWishId, Appointment appointment) {
        List<AppointmentWish> wishes = practice(me()).wishes;
        AppointmentWish wish = wishes.stream().filter(w -> w.getId().equals(appointmentWishId) && w.getState() == AppointmentWishState.NEW).findFirst()
            .orElseThrow(() -> new ElementNotFoundException("No open appointment wish " + appointmentWishId));
        wishes.remove(wish);
        AppointmentWishAcceptedResponse response = new AppointmentWishAcceptedResponse();
        if (appointment != null) {
            if (appointment.getPatient() == null) {
                appointment.setPatient(wish.getPatient());
            }
            response.setAppointment(createAppointment(appointment));
        }
        return response;
    }

    // AppointmentService, CalendarService: physicians and calendars

    public synchronized List<Physician> findPhysiciansByExIds(Collection<String> exIds) {
        List<Physician> result = new ArrayList<>();
        for (Physician physician : practice(me()).physicians) {
            if (exIds.contains(physician.getExId())) {
                result.add(physician);
            }
        }
        return result;
    }

    public synchronized Calendar findCalendarByExId(String exId) {
        return practice(me()).calendars.get(exId);
    }

    // AppointmentConfigService

    /** Replaces the practice's booking configuration; entries keep their id by exId, new ones get one. */
    public synchronized void syncAppointmentConfig(AppointmentConfig config, Collection<AppointmentTypeSync> types, Map<String, String> disableManualFlags) {
        String me = me();
        PracticeData practice = practice(me);
        Map<String, Calendar> calendars = new LinkedHashMap<>();
        for (Calendar calendar : nonNull(config.getCalendars())) {
            Calendar old = practice.calendars.get(calendar.getExId());
            calendar.setId(old != null ? old.getId() : UUID.randomUUID().toString());
            // every calendar of the platform has a time grid (the client fits times to it); none given: 0, no grid
            calendar.setTimeGrid(calendar.getTimeGrid() != null ? calendar.getTimeGrid() : 0);
            calendars.put(calendar.getExId(), calendar);
        }
        List<Physician> physicians = new ArrayList<>();
        for (Physician physician : nonNull(config.getPhysicians())) {
            Physician old = practice.physicians.stream().filter(p -> p.getExId() != null && p.getExId().equals(physician.getExId())).findFirst().orElse(null);
            physician.setId(old != null ? old.getId() : UUID.randomUUID().toString());
            physician.setInstitutionId(me);
            physicians.add(physician);
        }
        List<Location> locations = new ArrayList<>();
        for (Location location : nonNull(config.getLocations())) {
            location.setId(location.getId() != null ? location.getId() : UUID.randomUUID().toString());
            location.setInstitutionId(me);
            locations.add(location);
        }
        List<AppointmentType> appointmentTypes = new ArrayList<>();
        for (AppointmentTypeSync sync : nonNull(types)) {
            for (String calendarExId : nonNull(sync.getCalendarExIds())) {
                Calendar calendar = calendars.get(calendarExId);
                if (calendar == null) {
                    throw new BadArgumentException("Appointment type " + sync.getExId() + " names an unknown calendar " + calendarExId);
                }
                AppointmentType type = new AppointmentType();
                type.setId(UUID.randomUUID().toString());
                type.setExId(sync.getExId());
                type.setName(sync.getName());
                type.setAdditionalInfo(sync.getAdditionalInfo());
                type.setColor(sync.getColor());
                type.setTimeDuration(sync.getTimeDuration());
                type.setVideoAppointment(sync.getVideoAppointment());
                type.setBookableTimeGroups(sync.getBookableTimeGroups());
                type.setCalendarId(calendar.getId());
                type.setPhysicianId(sync.getPhysicianId() != null ? sync.getPhysicianId()
                    : physicians.stream().filter(p -> p.getExId() != null && p.getExId().equals(sync.getPhysicianExId())).map(Physician::getId).findFirst().orElse(null));
                type.setLocationId(locations.stream().filter(l -> l.getExId() != null && l.getExId().equals(sync.getLocationExId())).map(Location::getId).findFirst().orElse(null));
                appointmentTypes.add(type);
            }
        }
        practice.calendars.clear();
        practice.calendars.putAll(calendars);
        practice.physicians.clear();
        practice.physicians.addAll(physicians);
        practice.locations.clear();
        practice.locations.addAll(locations);
        practice.appointmentTypes.clear();
        practice.appointmentTypes.addAll(appointmentTypes);
        if (config.getExtendedPhysicians() != null) {
            // the physicians' practice entries come with the configuration, named by the physician's exId
            practice.extendedPhysicians.clear();
            List<Practice> extendedPhysicians = new ArrayList<>();
            for (Practice extended : config.getExtendedPhysicians()) {
                physicians.stream().filter(p -> p.getExId() != null && p.getExId().equals(extended.getPhysicianExId())).findFirst()
                    .ifPresent(p -> {
                        extended.setPhysicianId(p.getId());
                        extendedPhysicians.add(extended);
                    });
            }
            createExtendedPhysicians(extendedPhysicians);
        }
        practice.sharedCalendarConfig = config.isSharedCalendarConfig();
        practice.lastModified = DateTime.now();
    }

    /** The booking configuration of the calling practice (null before it was synchronized). */
    public synchronized AppointmentConfig getAppointmentConfig(String institutionId, boolean booked) {
        PracticeData practice = practice(mine(institutionId));
        if (practice.lastModified == null) {
            return null;
        }
        AppointmentConfig config = new AppointmentConfig();
        config.setCalendars(new ArrayList<>(practice.calendars.values()));
        config.setPhysicians(new ArrayList<>(practice.physicians));
        config.setLocations(new ArrayList<>(practice.locations));
        config.setSharedCalendarConfig(practice.sharedCalendarConfig);
        return config;
    }

    public synchronized Collection<AppointmentType> findAppointmentTypesByCalendarIds(Set<String> calendarIds) {
        List<AppointmentType> result = new ArrayList<>();
        for (AppointmentType type : practice(me()).appointmentTypes) {
            if (calendarIds.contains(type.getCalendarId())) {
                result.add(type);
            }
        }
        return result;
    }

    public synchronized Collection<Physician> findPhysiciansByInstitution(String institutionId) {
        return new ArrayList<>(practice(mine(institutionId)).physicians);
    }

    public synchronized DateTime getLastModifiedAppointmentConfig() {
        return practice(me()).lastModified;
    }

    public synchronized Collection<Calendar> updateCalendars(Collection<Calendar> calendars) {
        PracticeData practice = practice(me());
        for (Calendar calendar : calendars) {
            Calendar old = practice.calendars.get(calendar.getExId());
            if (old == null) {
                throw new ElementNotFoundException("No calendar " + calendar.getExId());
            }
            calendar.setId(old.getId());
        }
        for (Calendar calendar : calendars) {
            practice.calendars.put(calendar.getExId(), calendar);
        }
        practice.lastModified = DateTime.now();
        return new ArrayList<>(calendars);
    }

    public synchronized void deleteAppointmentTypes(Collection<String> ids) {
        PracticeData practice = practice(me());
        practice.appointmentTypes.removeIf(type -> ids.contains(type.getId()));
        practice.lastModified = DateTime.now();
    }

    public synchronized void deleteCalendars(Collection<String> ids) {
        PracticeData practice = practice(me());
        practice.calendars.values().removeIf(calendar -> ids.contains(calendar.getId()));
        practice.lastModified = DateTime.now();
    }

    public synchronized void deletePhysicians(Collection<String> ids) {
        PracticeData practice = practice(me());
        practice.physicians.removeIf(physician -> ids.contains(physician.getId()));
        practice.lastModified = DateTime.now();
    }

    public synchronized Collection<Practice> findExtendedPhysiciansByCgmId(String cgmId) {
        return new ArrayList<>(practice(mine(cgmId)).extendedPhysicians);
    }

    /** Practice entries of the practice's own physicians (by physicianId); each gets an id. */
    public synchronized List<Practice> createExtendedPhysicians(Collection<Practice> extended) {
        String me = me();
        PracticeData practice = practice(me);
        for (Practice entry : extended) {
            if (practice.physicians.stream().noneMatch(p -> p.getId().equals(entry.getPhysicianId()))) {
                throw new BadArgumentException("No physician " + entry.getPhysicianId() + " of practice " + me);
            }
        }
        for (Practice entry : extended) {
            entry.setId(UUID.randomUUID().toString());
            entry.setCgmUid(me);
            practice.extendedPhysicians.removeIf(p -> p.getPhysicianId().equals(entry.getPhysicianId()));
            practice.extendedPhysicians.add(entry);
        }
        return new ArrayList<>(extended);
    }

    /** Replaces the practice entries of the same physician; an unknown one is refused (skipped with continueOnError). */
    public synchronized List<Practice> updateExtendedPhysicians(Collection<Practice> extended, Boolean continueOnError) {
        String me = me();
        List<Practice> stored = practice(me).extendedPhysicians;
        List<Practice> result = new ArrayList<>();
        for (Practice entry : extended) {
            Practice old = stored.stream().filter(p -> p.getPhysicianId().equals(entry.getPhysicianId())).findFirst().orElse(null);
            if (old == null) {
                if (Boolean.TRUE.equals(continueOnError)) {
                    continue;
                }
                throw new ElementNotFoundException("No practice entry of physician " + entry.getPhysicianId());
            }
            entry.setId(old.getId());
            entry.setCgmUid(me);
            stored.set(stored.indexOf(old), entry);
            result.add(entry);
        }
        return result;
    }

    // AppointmentDirectoryService (Practice module)

    /** Takes the practice's (null: the calling practice's) physician entries into the practice search. */
    public synchronized void reindexPractice(String practiceId) {
        practice(mine(practiceId)).indexed = DateTime.now();
    }

    /** The practice's time locks that overlap the days from..to (open ends: unbounded). */
    public synchronized Collection<TimeLockSequence> findTimeLockSequencesByInstIdLimitedByDate(String institutionId, LocalDate from, LocalDate to) {
        List<TimeLockSequence> result = new ArrayList<>();
        for (TimeLockSequence lock : practice(mine(institutionId)).timeLocks) {
            if ((to == null || lock.getDateFrom().toLocalDate().isBefore(to.plusDays(1)))
                && (from == null || lock.getDateUntil() == null || !lock.getDateUntil().toLocalDate().isBefore(from))) {
                result.add(lock);
            }
        }
        return result;
    }

    /**
     * The time locks starting in [from, to) are replaced by the given ones. A lock without start,
     * or ending before it starts, is refused (skipped with continueOnError).
     */
    public synchronized Collection<TimeLockSequence> replaceTimeLockSequences(LocalDateTime from, LocalDateTime to, Collection<TimeLockSequence> locks, Boolean continueOnError) {
        if (!from.isBefore(to)) {
            throw new BadArgumentException("The range " + from + " .. " + to + " is empty");
        }
        List<TimeLockSequence> valid = new ArrayList<>();
        for (TimeLockSequence lock : nonNull(locks)) {
            if (lock.getDateFrom() == null || lock.getDateUntil() != null && lock.getDateUntil().isBefore(lock.getDateFrom())) {
                if (Boolean.TRUE.equals(continueOnError)) {
                    continue;
                }
                throw new BadArgumentException("Time lock " + lock.getLockedName() + " has no valid period");
            }
            valid.add(lock);
        }
        PracticeData practice = practice(me());
        practice.timeLocks.removeIf(lock -> !lock.getDateFrom().isBefore(from) && lock.getDateFrom().isBefore(to));
        practice.timeLocks.addAll(valid);
        return valid;
    }

    /** The calling practice's own id; another practice's data is refused. */
    private static String mine(String institutionId) {
        String me = me();
        if (institutionId != null && !institutionId.equals(me)) {
            throw new NotAuthorizedException("Practice " + me + " may not read the booking configuration of " + institutionId);
        }
        return me;
    }

    private static <T> Collection<T> nonNull(Collection<T> entries) {
        return entries != null ? entries : List.of();
    }
}
