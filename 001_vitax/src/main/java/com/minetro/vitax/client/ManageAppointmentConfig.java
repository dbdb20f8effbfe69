package com.minetro.vitax.client;

import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.BookableTime;
import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers that build, compress and check appointment types, calendar slots and bookable times.
 * Most methods change the objects passed in.
 */
public class ManageAppointmentConfig extends ManageBookingConfig {

    private static final Logger log = LoggerFactory.getLogger(ManageAppointmentConfig.class);

    /**
     * Name given to generated default groups. mapDefaultBookableTimeGroup writes the same text as
     * a literal in the ExId prefix.
     */
    protected final String DEFAULT_BOOKABLE_TIME_GROUP = "default";


    /**
     * Compress calendar slot list.
     *
     * @param calendarDpo the calendar
     * @param groups      the groups
     * @return the calendar
     */
    protected Calendar compressCalendarSlotList(Calendar calendarDpo, Map<Integer, TimeSlotGroup> groups) {
        // An empty map leaves the calendar's existing slot groups as they are. The calendar is
        // changed in place and also returned.
        if (CollectionUtils.isNotEmpty(groups.values())) {
            calendarDpo.setTimeSlotGroups(this.addCompressCalendarSlotList(calendarDpo.getExId(), groups));
        }
        return calendarDpo;
    }

    /**
     * Adds the compress calendar slot list.
     *
     * @param calendarId the calendar id
     * @param groups     the groups
     * @return the list
     */
    protected List<TimeSlotGroup> addCompressCalendarSlotList(String calendarId, Map<Integer, TimeSlotGroup> groups) {

        // Counted only for the debug log; null or empty slot lists add nothing.
        int numOriginalSlots = 0;

        for (TimeSlotGroup calendarDayDpo : groups.values()) {
            if (CollectionUtils.isNotEmpty(calendarDayDpo.getTimeSlots())) {
                numOriginalSlots += calendarDayDpo.getTimeSlots().size();
            }
        }

        // sort the slots in each calender to ensure that they are in order from early to late and define a deterministic order for slots of equal start time
        for (TimeSlotGroup calendarDayDpo : groups.values()) {
            // Sorts in place. The merge compares each slot only with the previous one, so it needs
            // slots ordered by start.
            calendarDayDpo.getTimeSlots().sort((s1, s2) -> {
                int result = s1.getStartOffset().intValue() - s2.getStartOffset();
                if (result != 0) {
                    return result; // slots starting at different times -> the earlier one first
                } else {
                    return System.identityHashCode(s1) - System.identityHashCode(s2);
                } // fallback ordering if slots start at exactly the same time -- in practice that should never happen
            });
        }

        List<TimeSlotGroup> newSlots = this.joinAdjacentSlots(groups, calendarId);

        int compressResult = 0;
        for (TimeSlotGroup calendarDayDpo : newSlots) {
            if (CollectionUtils.isNotEmpty(calendarDayDpo.getTimeSlots())) {
                compressResult += calendarDayDpo.getTimeSlots().size();
            }
        }

        log.debug("Compressed {} slots to {} slot sets", numOriginalSlots, compressResult);

        return newSlots;
    }

    /**
     * For each weekday key, merges runs of back-to-back slots that share duration and color into
     * one range.
     */
    private List<TimeSlotGroup> joinAdjacentSlots(Map<Integer, TimeSlotGroup> groups, String calendarId) {
        List<TimeSlotGroup> result = new ArrayList<>();
        if (groups.keySet() != null) {
            for (Integer key : groups.keySet()) {
                List<TimeRange> list = new ArrayList<>();

                TimeSlotGroup calendarDayDpo = groups.get(key);
                log.debug("Processing slots for calendar {} on weekday {}", calendarId, key);

                TimeRange current = null; // the first slot of the contiguous series of slots of the same duration, which we start processing
                TimeRange prev = null; // the last slot that we added to the series
                TimeRange last = null; // the last slot processed for this day, or null if none
                int currentDuration = 0; // the duration of each slot in the series
                String currentColor = null;  // the color of each slot in the series

                if (calendarDayDpo != null && CollectionUtils.isNotEmpty(calendarDayDpo.getTimeSlots())) {
                    // Relies on the slots being sorted by start. A slot that starts before the
                    // previous kept slot ends is skipped: it is logged, but it is not added and
                    // does not become the new prev.
                    for (TimeRange slotDpo : calendarDayDpo.getTimeSlots()) {
                        log.debug(" Processing slot {} - {}", (slotDpo).getStartOffset(), (slotDpo).getEndOffset());

                        last = slotDpo;
                        int duration = (slotDpo).getDuration();

                        if (current == null) {
                            // this is the first slot in the list -> just save it in current, do nothing then
                            prev = slotDpo;
                            current = slotDpo;
                            currentDuration = duration;
                            currentColor = slotDpo.getColor();
                        } else if (slotDpo.getStartOffset().intValue() < prev.getEndOffset().intValue()) {
                            // reject overlapping calendar slots
                            log.warn(ClientErrorType.OVERLAPPING_SLOTS.getLabel(), "Overlapping calendar slots detected");
                        } else if (!Objects.equals(prev.getEndOffset(), slotDpo.getStartOffset()) || (duration != currentDuration) ||
                                // gaps between the slots
                                ((prev.getEndOffset().intValue() - prev.getStartOffset().intValue()) % currentDuration != 0) || !(currentColor == null ? slotDpo.getColor() == null : currentColor.equals(slotDpo.getColor()))) {

                            // the gap between the last slot in the series and the current slot does not fit for slots of the series - end this series and start a new one with this slot
                            if (current == prev) {
                                list.add(current); // lonely unmatched slot, just copy
                            } else {
                                // A series of two or more slots becomes one range from the first
                                // slot's start to the last slot's end, keeping the per-slot
                                // duration. For example, 480-495, 495-510 and 510-525 of duration
                                // 15 become 480-525 with duration 15. A series closes on a gap, a
                                // different duration or color, or when prev's length is not a
                                // multiple of the series duration.
                                TimeRange newSlot = new TimeRange();
                                newSlot.setStartOffset(current.getStartOffset());
                                newSlot.setEndOffset((prev).getEndOffset());
                                newSlot.setDuration(currentDuration);
                                newSlot.setColor(currentColor);
                                list.add(newSlot);
                            }

                            // The slot that broke the series starts the next one.
                            prev = slotDpo;
                            current = slotDpo;
                            currentDuration = duration;
                            currentColor = slotDpo.getColor();
                        } else {
                            // We've found the nth element of a series. Update prev, as defined in the definition of the algorithm
                            prev = slotDpo;
                            // Extending a series only moves prev; the merged range is built when
                            // the series closes.
                            log.debug("    adjacent slots of same duration and color found. Appending to series starting at {}", current.getStartOffset());
                        }
                    }
                }

                // Closes the series that is still open when the day's slots run out.
                if (current != null) {
                    if (current == prev) {
                        // A one-slot series keeps the original object, not a copy.
                        list.add(current); // lonely unmatched slot, just copy
                    } else {
                        TimeRange newSlot = new TimeRange();
                        newSlot.setStartOffset(current.getStartOffset());
                        if (prev != null) {
                            newSlot.setEndOffset(prev.getEndOffset());
                        }
                        newSlot.setDuration(currentDuration);
                        newSlot.setColor(currentColor);
                        list.add(newSlot);
                    }
                }

                if (CollectionUtils.isNotEmpty(list)) {
                    // The input TimeSlotGroup is reused and its slot list is replaced, so the map
                    // passed in sees the compressed slots too. Days left with no slots are dropped
                    // from the result.
                    TimeSlotGroup newDpo = groups.get(key);
                    newDpo.setTimeSlots(list);
                    result.add(newDpo);
                }
            }
        }
        return result;
    }

    /**
     * Compress bookable times in the booking configuration.
     * <p>
     * Inside each bookable time group, we merge overlapping bookable times of the same day and flags.
     *
     * @param calendars            Collection of calendar DTOs.
     * @param appointmentTypes Collection of appointment types
     */
    public void compressBookableTimes(Collection<Calendar> calendars, Collection<AppointmentTypeSync> appointmentTypes) {

        // Setting Debug/avoidCompressBookableTimes to true in the client config leaves all
        // bookable times uncompressed.
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "avoidCompressBookableTimes"))) {
            log.debug("compressBookableTimes is disabled.");
            return;
        }

        Set<String> calendarsWithSlots = new HashSet<>();

        if (CollectionUtils.isNotEmpty(calendars)) {
            for (Calendar r : calendars) {
                // Only calendars with at least one slot group count. An appointment type is
                // compressed only if all of its calendars are in this set.
                if (r.getTimeSlotGroups() != null && !r.getTimeSlotGroups().isEmpty()) {
                    calendarsWithSlots.add(r.getExId());
                }
            }
        }

        log.debug("Compressing bookable times");

        long originalCount = 0;
        long newCount = 0;

        if (CollectionUtils.isNotEmpty(appointmentTypes)) {
            atLoop:
            for (AppointmentTypeSync appointmentTypeAdminDpo : appointmentTypes) {
                if (CollectionUtils.isEmpty(appointmentTypeAdminDpo.getBookableTimeGroups())) {
                    continue; // nothing to do
                }

                if (CollectionUtils.isEmpty(appointmentTypeAdminDpo.getCalendarExIds())) {
                    log.debug("  Skipping {} because it is not associated with a calendar", appointmentTypeAdminDpo.getExId());
                    continue;
                }

                for (String cid : appointmentTypeAdminDpo.getCalendarExIds()) {
                    if (!calendarsWithSlots.contains(cid)) {
                        log.debug("  Skipping {} because its associated calendar doesn't have slots", appointmentTypeAdminDpo.getExId());
                        // A single calendar without slots is enough to skip the whole appointment
                        // type.
                        continue atLoop;
                    }
                }

                for (BookableTimeGroup bookableTimeGroupDpo : appointmentTypeAdminDpo.getBookableTimeGroups()) {
                    if (CollectionUtils.isEmpty(bookableTimeGroupDpo.getBookableTimes())) {
                        continue; // nothing to do
                    }

                    // Copied because the group's own list is cleared and refilled below.
                    List<BookableTime> bts = new ArrayList<>(bookableTimeGroupDpo.getBookableTimes());

                    // Sort by day, start and end so that overlapping bookable times follow each other.
                    bts.sort(Comparator.comparingInt(BookableTime::getDayOfWeek)
                            .thenComparingInt(BookableTime::getStartOffset)
                            .thenComparingInt(BookableTime::getEndOffset));

                    // Refilled in sorted order, so the list ends up ordered by day, start and end
                    // even where nothing merges.
                    bookableTimeGroupDpo.getBookableTimes().clear();

                    BookableTime last = null;

                    for (BookableTime bt : bts) {
                        ++originalCount;
                        if (last != null &&
                                Objects.equals(last.getDayOfWeek(), bt.getDayOfWeek()) &&
                                this.equals(last.getFlags(), bt.getFlags()) &&
                                bt.getStartOffset().intValue() <= last.getEndOffset().intValue()) {
                            // Merging widens the kept entry in place, and touching ranges merge
                            // too. For example, 480-540 then 540-600 becomes 480-600, while
                            // 480-600 then 500-550 stays 480-600.
                            last.setEndOffset(Math.max(last.getEndOffset().intValue(), bt.getEndOffset().intValue()));
                        } else {
                            // A different day, different flags or a gap starts a new kept entry.
                            // Entries are compared only with the most recently kept one.
                            last = bt;
                            bookableTimeGroupDpo.getBookableTimes().add(last);
                            ++newCount;
                        }
                    }
                }
            }
        }

        log.info("Compressed {} bookable times down to {}", originalCount, newCount);
    }

    /**
     * Compares two collections for equality assuming that they do not contain duplicates.
     *
     * @param c1 Collection
     * @param c2 Collection
     * @return True if the collections are equal. Otherwise false.
     */
    private <T> boolean equals(Collection<T> c1, Collection<T> c2) {
        // Null and empty count as equal. The comparison is as sets, so order and duplicates are
        // ignored: [a, a, b] equals [b, a].
        if (CollectionUtils.isEmpty(c1)) {
            return CollectionUtils.isEmpty(c2);
        } else {
            return new HashSet<>(c1).equals(new HashSet<>(c2));
        }
    }

    /**
     * Create an Appointment Type DPO.
     *
     * @param appTypeBaseDpo                The "base" appointment type DPO.
     * @param physicianDpo                  The physician DPO to use for the physician-related fields. May be null.
     * @param calendarDpo                   The calendar DPO to use for the calendar-related field. May be null.
     * @param bookableTimeGroups            Optional bookable time group DPO collection.
     * @param onlyCalendarEqualsPhysician   If true, null is returned unless the calendar name matches the physician name.
     * @param onlyPhysicianIdEqualsCalendar If true, null is returned unless the calendar ID matches the physician ID.
     *                                      The physician and calendar must not be null if either flag is set
     *                                      (this is not verified here).
     * @return Appointment type DPO.
     */
    protected AppointmentTypeSync createAppointmentType(AppointmentTypeSync appTypeBaseDpo, Physician physicianDpo, Calendar calendarDpo, List<BookableTimeGroup> bookableTimeGroups, boolean onlyCalendarEqualsPhysician, boolean onlyPhysicianIdEqualsCalendar) {

        // If enabled only the DPOs for which the physician name is identical to the associated calendar name are returned
        if (onlyCalendarEqualsPhysician && !StringUtils.equals(physicianDpo.getName(), calendarDpo.getName())) {
            return null;
        }

        // If enabled only the DPOs for which the physician and calendar ID match is returned.
        if (onlyPhysicianIdEqualsCalendar && !StringUtils.equals(physicianDpo.getExId(), calendarDpo.getExId())) {
            return null;
        }

        // Only the fields below come from the base type; physician, calendars and bookable time
        // groups come from the other arguments. Null is returned above when a filter rejects the
        // pair.
        AppointmentTypeSync appTypeDpo = new AppointmentTypeSync();


        appTypeDpo.setExId(appTypeBaseDpo.getExId());
        appTypeDpo.setName(appTypeBaseDpo.getName());
        appTypeDpo.setTimeDuration(appTypeBaseDpo.getTimeDuration());
        appTypeDpo.setColor(appTypeBaseDpo.getColor());
        appTypeDpo.setAdditionalInfo(appTypeBaseDpo.getAdditionalInfo());
        appTypeDpo.setVideoAppointment(appTypeBaseDpo.getVideoAppointment());

        if (physicianDpo != null) {
            appTypeDpo.setPhysicianExId(physicianDpo.getExId());
        }
        if (calendarDpo != null) {
            // A new type may have no calendar list yet.
            if (appTypeDpo.getCalendarExIds() == null) {
                appTypeDpo.setCalendarExIds(new ArrayList<>());
            }
            appTypeDpo.getCalendarExIds().add(calendarDpo.getExId());
        }
        // An empty list leaves the bookable time groups unset instead of setting an empty list.
        if (CollectionUtils.isNotEmpty(bookableTimeGroups)) {
            appTypeDpo.setBookableTimeGroups(bookableTimeGroups);
        }

        return appTypeDpo;

    }

    /**
     * Test whether an appointment type has at least one calendar slot for each of its bookable times.
     * @param appointmentType Appointment type DPO.
     * @param mapCalendar Calendars that may be associated with the appointment type.
     */
    protected void existsOneCalendarSlotForEveryBookableTime(AppointmentTypeSync appointmentType, Map<String, Calendar> mapCalendar) {

        // Bookable times of all groups are pooled by day of week, so the check runs per day, not
        // per group.
        Map<Integer, List<BookableTime>> mapBookableTimes = new HashMap<Integer, List<BookableTime>>();

        if (appointmentType != null && CollectionUtils.isNotEmpty(appointmentType.getBookableTimeGroups())) {

            for (BookableTimeGroup bookableTimeGroup : appointmentType.getBookableTimeGroups()) {

                if (CollectionUtils.isNotEmpty(bookableTimeGroup.getBookableTimes())) {

                    for (BookableTime bookableTime : bookableTimeGroup.getBookableTimes()) {

                        List<BookableTime> bookableTimeDpos = mapBookableTimes.get(bookableTime.getDayOfWeek());

                        if (bookableTimeDpos == null) {
                            bookableTimeDpos = new ArrayList<BookableTime>();
                        }

                        bookableTimeDpos.add(bookableTime);

                        mapBookableTimes.put(bookableTime.getDayOfWeek(), bookableTimeDpos);
                    }
                }
            }

            Set<Integer> bookableTimeDposKeySet = mapBookableTimes.keySet();

            if (bookableTimeDposKeySet != null) {

                for (Integer dayOfWeek : bookableTimeDposKeySet) {

                    // Day -1 bookable times are not checked.
                    if (dayOfWeek != -1) {
                        if (!this.existsTimeSlotForBookableTime(mapBookableTimes.get(dayOfWeek), appointmentType.getCalendarExIds(), mapCalendar)) {
                            // A missing slot is only logged; nothing is thrown or removed.
                            log.info("{} - No Calendar.Slot found for Bookable.Time: AppointmentType {} - DayOfWeek {}", ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), appointmentType.getExId(), dayOfWeek);

                        }
                    }
                }
            }
        }
    }

    /**
     * @param bookableTimeDpos Collection of bookable time DPOs to be validated.
     * @param calendarExIds    External IDs of the calendars to check.
     * @param calendarMap      The calendar map contains DPOs for all calendars.
     * @return true if any of the bookable times overlaps a slot of one of the calendars, otherwise false
     */
    private boolean existsTimeSlotForBookableTime(List<BookableTime> bookableTimeDpos, Collection<String> calendarExIds, Map<String, Calendar> calendarMap) {

        // True as soon as one bookable time of the day overlaps a slot of any listed calendar.
        // Calendars missing from the map are skipped.
        if (CollectionUtils.isNotEmpty(bookableTimeDpos)) {
            for (BookableTime bookableTimeDpo : bookableTimeDpos) {

                for (String calendarExId : calendarExIds) {

                    Calendar r = calendarMap.get(calendarExId);

                    if ((r != null) && CollectionUtils.isNotEmpty(r.getTimeSlotGroups())) {

                        for (TimeSlotGroup calendarSlotsByDayOfWeekData : r.getTimeSlotGroups()) {

                            // A slot group for day -1 applies to every day.
                            if ((calendarSlotsByDayOfWeekData.getDayOfWeek() == -1 || Objects.equals(calendarSlotsByDayOfWeekData.getDayOfWeek(), bookableTimeDpo.getDayOfWeek())) && calendarSlotsByDayOfWeekData.getTimeSlots() != null) {

                                for (TimeRange calendarSlotDpo : calendarSlotsByDayOfWeekData.getTimeSlots()) {

                                    // Both checks are needed: isBookableTimeInSlot misses a slot
                                    // lying strictly inside the bookable time, such as slot
                                    // 500-520 within bookable 480-540.
                                    if (this.isBookableTimeInSlot(bookableTimeDpo, calendarSlotDpo) || this.isSlotInBookableTime(bookableTimeDpo, calendarSlotDpo)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check if a calendar slot fits into the bookable time.
     * @param bookableTimeDpo Bookable time DPO.
     * @param calendarSlotDpo Calendar slot DPO.
     * @return True if the calendar slot lies within the bookable time.
     */
    private boolean isSlotInBookableTime(BookableTime bookableTimeDpo, TimeRange calendarSlotDpo) {
        // Both bounds are inclusive, so slot 480-540 lies within bookable 480-540.
        return calendarSlotDpo.getStartOffset().intValue() >= bookableTimeDpo.getStartOffset().intValue() && calendarSlotDpo.getEndOffset().intValue() <= bookableTimeDpo.getEndOffset().intValue();
    }

    // True if the start or the end of the bookable time falls within the calendar slot.
    private boolean isBookableTimeInSlot(BookableTime bookableTimeDpo, TimeRange calendarSlotDpo) {
        // The start matches inclusively at both slot ends, but the end must lie after the slot
        // start. With slot 480-540, bookable 540-600 matches and 420-480 does not.
        return (bookableTimeDpo.getStartOffset().intValue() >= calendarSlotDpo.getStartOffset().intValue() && bookableTimeDpo.getStartOffset().intValue() <= calendarSlotDpo.getEndOffset().intValue()) || (bookableTimeDpo.getEndOffset().intValue() > calendarSlotDpo.getStartOffset() && bookableTimeDpo.getEndOffset().intValue() <= calendarSlotDpo.getEndOffset());
    }

    protected void logPrint(String instanceName, Collection<?> collectionObject) {
        if (collectionObject != null) {
            // Logs the whole collection's toString at trace level; null only triggers a warning
            // naming instanceName.
            log.trace(collectionObject.toString());
        } else {
            log.warn("{} is null!!", instanceName);
        }
    }

    /**
     * Validate the appointment types.
     * <p>
     * Checks: Bookable Times > Calendar Slots: Appointment.duration == -1 && Appointment.Calendar is not empty && Calendar.Slots is empty
     *
     * @param appointmentTypes Appointment types collection
     * @param calendars        Calendar collection
     */
    protected void validateAppointmentTypes(Collection<AppointmentTypeSync> appointmentTypes, Collection<Calendar> calendars) {
        // Any failure is logged and not rethrown. The first invalid appointment type ends the
        // check, so later ones are not validated.
        try {
            if (CollectionUtils.isNotEmpty(appointmentTypes)) {
                for (AppointmentTypeSync appointmentTypeBooking : appointmentTypes) {
                    if (CollectionUtils.isNotEmpty(appointmentTypeBooking.getCalendarExIds())) {
                        // With duration -1, every listed calendar found in calendars must have
                        // slot groups. IDs absent from calendars are not reported.
                        if (appointmentTypeBooking.getTimeDuration() != null && appointmentTypeBooking.getTimeDuration() == -1) {
                            for (String externalId : appointmentTypeBooking.getCalendarExIds()) {
                                for (Calendar r : calendars) {
                                    if (StringUtils.equals(externalId, r.getExId()) && CollectionUtils.isEmpty(r.getTimeSlotGroups())) {
                                        throw new ClientException(ClientErrorType.MISSING_TIMESLOT, StringTools.formatMessage("Missing timeSlots in calendar while appointmentTypeAdminDpo.duration == -1. Appointment.exId {0} Calendar.exId {1}", appointmentTypeBooking.getExId(), r.getExId()));
                                    }
                                }
                            }
                        }
                    } else {
                        // An appointment type without calendars is always invalid.
                        throw new ClientException(ClientErrorType.MISSING_CALENDARID, StringTools.formatMessage("Missing calendar in appointmentTypeAdminDpo. Appointment.exId={0}", appointmentTypeBooking.getExId()));
                    }
                }
            }
        } catch (Exception e) {
            log.error("BookingConfiguration not valid!!", e);
        }
    }

    /**
     * Find and appointmen Type with the same bookable times.
     * If Appointment type found then adds bookable calendar ids to the current
     * Appointment type list.
     *
     * @param appointmentTypes       Appointment Type list
     * @param newApppointmentTypeDpo Appoitment Type to be search
     */
    protected boolean existsAppCalendarWithSameBookableTimeGroups(List<AppointmentTypeSync> appointmentTypes, AppointmentTypeSync newApppointmentTypeDpo) {

        if (CollectionUtils.isNotEmpty(appointmentTypes)) {
            for (AppointmentTypeSync appointmentTypeBooking : appointmentTypes) {

                // Candidates must share exId and physician and have the same number of bookable
                // time groups.
                if (StringUtils.equals(appointmentTypeBooking.getExId(), newApppointmentTypeDpo.getExId())
                        && StringUtils.equals(appointmentTypeBooking.getPhysicianExId(), newApppointmentTypeDpo.getPhysicianExId())
                        && CollectionUtils.isNotEmpty(appointmentTypeBooking.getBookableTimeGroups())
                        && CollectionUtils.isNotEmpty(newApppointmentTypeDpo.getBookableTimeGroups())
                        && (appointmentTypeBooking.getBookableTimeGroups().size() == newApppointmentTypeDpo.getBookableTimeGroups().size())) {

                    boolean sameGroups = true;
                    for (BookableTimeGroup newBookableTimeGroupDpo : newApppointmentTypeDpo.getBookableTimeGroups()) {

                        if (!findSameBookableTimeGroups(appointmentTypeBooking.getBookableTimeGroups(), newBookableTimeGroupDpo)) {
                            sameGroups = false;
                        }
                    }
                    if (sameGroups) {
                        // The new type's calendar IDs are appended without deduplication. True
                        // means they were folded into an existing type.
                        appointmentTypeBooking.getCalendarExIds().addAll(newApppointmentTypeDpo.getCalendarExIds());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * Find same Bookable times Group.
     *
     * @param bookableTimeGroups       Bookable time groups list
     * @param newBookableTimeGroupDpo Bookable time group to bew search.
     */
    private boolean findSameBookableTimeGroups(List<BookableTimeGroup> bookableTimeGroups, BookableTimeGroup newBookableTimeGroupDpo) {

        if (CollectionUtils.isNotEmpty(bookableTimeGroups)) {

            for (BookableTimeGroup bookableTimeGroupDpo : bookableTimeGroups) {
                // Groups with a null start or end date never match.
                if (StringUtils.equals(bookableTimeGroupDpo.getExId(), newBookableTimeGroupDpo.getExId()) && StringUtils.equals(bookableTimeGroupDpo.getDescription(), newBookableTimeGroupDpo.getDescription())
                        && (bookableTimeGroupDpo.getStartDate() != null && Objects.equals(bookableTimeGroupDpo.getStartDate(), newBookableTimeGroupDpo.getStartDate()))
                        && (bookableTimeGroupDpo.getEndDate() != null && Objects.equals(bookableTimeGroupDpo.getEndDate(), newBookableTimeGroupDpo.getEndDate()))
                        && CollectionUtils.isNotEmpty(bookableTimeGroupDpo.getBookableTimes())
                        && CollectionUtils.isNotEmpty(newBookableTimeGroupDpo.getBookableTimes())
                        && (bookableTimeGroupDpo.getBookableTimes().size() == newBookableTimeGroupDpo.getBookableTimes().size())) {

                    // A group counts as the same only when every one of its bookable times has an
                    // equal day, start and end in the candidate group.
                    boolean sameTimes = true;
                    for (BookableTime newBookableTimeDpo : newBookableTimeGroupDpo.getBookableTimes()) {

                        if (!findSameBookableTime(bookableTimeGroupDpo.getBookableTimes(), newBookableTimeDpo)) {
                            sameTimes = false;
                        }
                    }
                    if (sameTimes) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*
     * Find Same Bookable Times.
     *
     * @param bookableTimes       Bookable times list
     * @param newBookableTimeDpo  Bookable time to bew search.
     */
    private boolean findSameBookableTime(List<BookableTime> bookableTimes, BookableTime newBookableTimeDpo) {

        if (CollectionUtils.isNotEmpty(bookableTimes)) {

            for (BookableTime bookableTimeDpo : bookableTimes) {
                // Only day, start and end are compared; flags are not.
                if (Objects.equals(bookableTimeDpo.getDayOfWeek(), newBookableTimeDpo.getDayOfWeek())
                        && Objects.equals(bookableTimeDpo.getStartOffset(), newBookableTimeDpo.getStartOffset())
                        && Objects.equals(bookableTimeDpo.getEndOffset(), newBookableTimeDpo.getEndOffset())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Map bookable times to default bookable time group dpo
     *
     * @param bookableTimeDpos        BookableTime collection.
     * @param appointmentTypeExId     Appointment type dpo sync
     * @param calendarExId            Calendar dpo sync
     * @param physicianIdentifierId   Physician identifier dpo sync
     */
    protected BookableTimeGroup mapDefaultBookableTimeGroup(List<BookableTime> bookableTimeDpos, String appointmentTypeExId, String calendarExId, String physicianIdentifierId) {

        BookableTimeGroup bookableTimeGroupDpo = new BookableTimeGroup();

        // Parts are joined without separators: type A1, calendar C2 and physician P3 give
        // default-A1C2P3. A null ID is appended as the text null.
        bookableTimeGroupDpo.setExId("default" + "-" + appointmentTypeExId + calendarExId);
        if (StringUtils.isNotEmpty(physicianIdentifierId)) {
            bookableTimeGroupDpo.setExId(bookableTimeGroupDpo.getExId() + physicianIdentifierId);
        }
        bookableTimeGroupDpo.setBookableTimes(bookableTimeDpos);
        bookableTimeGroupDpo.setName(DEFAULT_BOOKABLE_TIME_GROUP);

        return bookableTimeGroupDpo;
    }

}
