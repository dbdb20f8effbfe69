/*
 * Merges and checks booking configuration data, working in place on the DPO objects passed in.
 * Calendar slots are sorted per weekday and runs of gapless slots with the same duration and color
 * are joined into one range. Bookable times of each appointment type are sorted and their
 * overlapping or touching entries merged. Other methods build an appointment type for a physician
 * and calendar, fold a new type into an equal existing one by adding its calendars, and check
 * bookable times against calendar slots. Problems found by the checks are logged, not thrown to
 * the caller.
 */
package com.minetro.vitax.client;

import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.apache.commons.collections.CollectionUtils.isEmpty;
import static org.apache.commons.collections.CollectionUtils.isNotEmpty;

/**
 * Keeps no state besides the logger, so instances can be shared; every method reads or changes
 * only the objects it is given.
 */
@Deprecated
public class ManageBookingConfigurationTSGBTG {

    private static final Logger log = LoggerFactory.getLogger(ManageBookingConfigurationTSGBTG.class);

    /**
     Compress calendar slot list

     @param calendarDpo calendar DPOs
     @param timeSlotGroupDposByDay map of time slot group. Using integer day of week
     @return replace time slot group in a calendar
     */
    protected IEsCalendarTSGDpo compressCalendarSlotList(IEsCalendarTSGDpo calendarDpo, Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay) {
        // With no groups in the map, the calendar's existing time slot groups are left as they
        // are; either way the same calendar object is returned.
        if (isNotEmpty(timeSlotGroupDposByDay.values())) {
            calendarDpo.setTimeSlotGroups(addCompressCalendarSlotList(calendarDpo.getExId(), timeSlotGroupDposByDay));
        }
        return calendarDpo;
    }

    /**
     * Sorts each day's slots, joins adjacent ones through joinAdjacentSlots and returns the
     * resulting groups, which are the same group objects from the map with their slot lists
     * replaced; the counts taken before and after only feed the debug log.
     */
    protected List<IEsTimeSlotGroupDpo> addCompressCalendarSlotList(String calendarExId, Map<Integer, IEsTimeSlotGroupDpo> timeSlotGroupDposByDay) {
        int numOriginalSlots = 0;
        for (IEsTimeSlotGroupDpo timeSlotGroupDpoByDay : timeSlotGroupDposByDay.values()) {
            if (isNotEmpty(timeSlotGroupDpoByDay.getTimeSlots())) {
                numOriginalSlots += timeSlotGroupDpoByDay.getTimeSlots().size();
            }
        }
        for (IEsTimeSlotGroupDpo timeSlotGroupDpoByDay : timeSlotGroupDposByDay.values()) {
            // joinAdjacentSlots compares each slot only with the one before it, so the slots must
            // be in start order first; the sort changes each group's own list in place.
            Collections.sort(timeSlotGroupDpoByDay.getTimeSlots(), new Comparator<IEsTimeRangeDpo>() {
                @Override
                public int compare(IEsTimeRangeDpo s1, IEsTimeRangeDpo s2) {

                    int result = s1.getStartOffset() - s2.getStartOffset();

                    if (result != 0) {
                        return result;
                    }

                    // Slots with the same start are ordered by identity hash, so the comparator
                    // only returns 0 for a slot compared with itself.
                    return System.identityHashCode(s1) - System.identityHashCode(s2);
                }
            });
        }
        List<IEsTimeSlotGroupDpo> timeSlotGroupDpos = joinAdjacentSlots(timeSlotGroupDposByDay, calendarExId);
        int compressResult = 0;
        for (IEsTimeSlotGroupDpo timeSlotGroupDpoByDay : timeSlotGroupDpos) {
            if (isNotEmpty(timeSlotGroupDpoByDay.getTimeSlots())) {
                compressResult += timeSlotGroupDpoByDay.getTimeSlots().size();
            }
        }
        // Both numbers count ranges, so with three gapless slots joined into one the log reads 3
        // to 1.
        log.debug("Compressed {} slots to {} slot sets", numOriginalSlots, compressResult);
        return timeSlotGroupDpos;
    }

    /**
     * Walks each day's sorted slots once and keeps one open run. A slot that continues the run
     * extends it; any other slot closes the run, adds it to the output and opens a new run. A run
     * of one slot is added as the original object, while a longer run becomes a new range from the
     * run's first start to its last end, with the run's duration and color.
     */
    private List<IEsTimeSlotGroupDpo> joinAdjacentSlots(Map<Integer, IEsTimeSlotGroupDpo> slotGroupsByDay, String calendarExId) {
        List<IEsTimeSlotGroupDpo> timeSlotGroupDpos = new ArrayList<IEsTimeSlotGroupDpo>();
        if (slotGroupsByDay.keySet() != null) {
            for (Integer day : slotGroupsByDay.keySet()) {
                List<IEsTimeRangeDpo> timeRangeDpos = new ArrayList<IEsTimeRangeDpo>();
                IEsTimeSlotGroupDpo timeSlotGroupDpoByDay = slotGroupsByDay.get(day);
                log.debug("Processing slots for calendar {} on weekday {}", calendarExId, day);
                // first is the slot that opened the current run, predecessor the last slot taken
                // into it; duration and color are copied from the first slot and must match for
                // every later slot in the run.
                IEsTimeRangeDpo firstTimeRangeDpo = null;
                IEsTimeRangeDpo predecessorTimeRangeDpo = null;
                IEsTimeRangeDpo workTimeRangeDpo = null;
                int duration = 0;
                String color = null;
                // A null group or one with no slots adds nothing, so the group for that day is
                // left out of the result.
                if (timeSlotGroupDpoByDay != null && isNotEmpty(timeSlotGroupDpoByDay.getTimeSlots())) {
                    //calendar slot list
                    for (IEsTimeRangeDpo timeRangeDpo : timeSlotGroupDpoByDay.getTimeSlots()) {
                        log.debug(" Processing slot {} - {}", timeRangeDpo.getStartOffset(), timeRangeDpo.getEndOffset());
                        workTimeRangeDpo = timeRangeDpo;
                        int slotDuration = timeRangeDpo.getDuration();
                        // The first slot of the day only opens a run; there is nothing yet to
                        // compare it with.
                        if (firstTimeRangeDpo == null) {
                            predecessorTimeRangeDpo = firstTimeRangeDpo = timeRangeDpo;
                            duration = slotDuration;
                            color = timeRangeDpo.getColor();
                            continue;
                        }
                        // A slot starting before the run's last end is dropped from the output;
                        // predecessor stays unchanged, so the next slot is still compared with the
                        // run's end.
                        if (timeRangeDpo.getStartOffset() < predecessorTimeRangeDpo.getEndOffset()) {
                            // overlapped slots
                            log.warn(ClientErrorType.OVERLAPPING_SLOTS.getLabel(), "Overlapping calendar slots detected");
                            continue;
                        }
                        // gapless -> merge
                        // same duration -> merge
                        // duration has to fit
                        // color has to be the same (null==null)
                        if (predecessorTimeRangeDpo.getEndOffset() == timeRangeDpo.getStartOffset() && slotDuration == duration &&
                                (predecessorTimeRangeDpo.getEndOffset() - predecessorTimeRangeDpo.getStartOffset()) % duration == 0 &&
                                (color == null ? timeRangeDpo.getColor() == null : color.equals(timeRangeDpo.getColor()))) {
                            predecessorTimeRangeDpo = timeRangeDpo;
                            log.debug("    adjacent slots of same duration and color found. Appending to series starting at {}",
                                    firstTimeRangeDpo.getStartOffset());
                            continue;
                        }
                        // not gapless or differing duration or other color
                        if (firstTimeRangeDpo == predecessorTimeRangeDpo) {
                            // single slot; leave unchanged
                            timeRangeDpos.add(firstTimeRangeDpo);
                        } else {
                            // merged slot
                            IEsTimeRangeDpo mergedTimeRangeDpo = new EsTimeRangeDpo();
                            mergedTimeRangeDpo.setStartOffset(firstTimeRangeDpo.getStartOffset());
                            mergedTimeRangeDpo.setEndOffset(predecessorTimeRangeDpo.getEndOffset());
                            mergedTimeRangeDpo.setDuration(duration);
                            mergedTimeRangeDpo.setColor(color);
                            timeRangeDpos.add(mergedTimeRangeDpo);
                        }
                        // start over
                        predecessorTimeRangeDpo = firstTimeRangeDpo = timeRangeDpo;
                        duration = slotDuration;
                        color = timeRangeDpo.getColor();
                    }
                }
                // The loop only closes a run when a later slot breaks it, so the last run of the
                // day is added here.
                if (firstTimeRangeDpo != null) {
                    if (firstTimeRangeDpo == predecessorTimeRangeDpo) {
                        timeRangeDpos.add(firstTimeRangeDpo);
                    } else {
                        IEsTimeRangeDpo mergedTimeRangeDpo = new EsTimeRangeDpo();
                        mergedTimeRangeDpo.setStartOffset(firstTimeRangeDpo.getStartOffset());
                        if (predecessorTimeRangeDpo != null) {
                            mergedTimeRangeDpo.setEndOffset(predecessorTimeRangeDpo.getEndOffset());
                        }
                        mergedTimeRangeDpo.setDuration(duration);
                        mergedTimeRangeDpo.setColor(color);
                        timeRangeDpos.add(mergedTimeRangeDpo);
                    }
                }
                // The day's group object from the map is reused with its slot list swapped for the
                // merged ranges.
                if (isNotEmpty(timeRangeDpos)) {
                    IEsTimeSlotGroupDpo timeSlotGroupDpo = slotGroupsByDay.get(day);
                    timeSlotGroupDpo.setTimeSlots(timeRangeDpos);
                    timeSlotGroupDpos.add(timeSlotGroupDpo);
                }
            }
        }
        return timeSlotGroupDpos;
    }

    /**
     * Merges bookable times per bookable time group and returns the same config object. An
     * appointment type is skipped when it has no groups, no calendars, or any calendar without
     * time slot groups in this config; calendars are matched by exId.
     */
    public EsBookingConfigTSGBTG compressBookableTimes(EsBookingConfigTSGBTG bookingConfig) {
        // A client option set to "true" turns the whole merge off and returns the config
        // unchanged.
        if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "avoidCompressBookableTimes"))) {
            log.debug("compressBookableTimes is disabled.");
            return bookingConfig;
        }
        // Holds the exIds of calendars that have at least one time slot group; exIds not found in
        // the config count as calendars without slots.
        Set<String> calendarsWithSlots = new HashSet<String>();
        if (isNotEmpty(bookingConfig.getCalendars())) {
            for (IEsCalendarTSGDpo c : bookingConfig.getCalendars()) {
                if (c.getTimeSlotGroups() != null && !c.getTimeSlotGroups().isEmpty()) {
                    calendarsWithSlots.add(c.getExId());
                }
            }
        }
        log.debug("Compressing bookable times");
        long originalCount = 0;
        long newCount = 0;
        if (isNotEmpty(bookingConfig.getAppointmentTypes())) {
            // The label lets the calendar check below skip the whole appointment type, not just
            // the calendar that failed.
            at: for (IEsAppointmentTypeAdminBTGDpo type : bookingConfig.getAppointmentTypes()) {
                if (isEmpty(type.getBookableTimeGroups())) {
                    continue;
                }
                if (isEmpty(type.getCalendars())) {
                    log.debug("  Skipping {} because it is not associated with a calendar", type.getExId());
                    continue;
                }
                // One calendar without slots is enough to leave all of this type's bookable times
                // untouched.
                for (IEsCalendarListDpo c : type.getCalendars()) {
                    if (!calendarsWithSlots.contains(c.getExId())) {
                        log.debug("  Skipping {} because its associated calendar doesn't have slots", type.getExId());
                        continue at;
                    }
                }
                for (IEsBookableTimeGroupDpo btg : type.getBookableTimeGroups()) {
                    if (isEmpty(btg.getBookableTimes())) {
                        continue;
                    }
                    // Sorts a copy because the group's own list is cleared below and refilled from
                    // this copy.
                    List<IEsBookableTimeDpo> bts = new ArrayList<IEsBookableTimeDpo>(btg.getBookableTimes());
                    Collections.sort(bts, new Comparator<IEsBookableTimeDpo>() {
                        @Override
                        public int compare(IEsBookableTimeDpo o1, IEsBookableTimeDpo o2) {
                            int result = o1.getDayOfWeek() - o2.getDayOfWeek();
                            if (result == 0) {
                                result = o1.getStartOffset() - o2.getStartOffset();
                            }
                            if (result == 0) {
                                result = o1.getEndOffset() - o2.getEndOffset();
                            }
                            return result;
                        }
                    });
                    // The group's list is changed in place, so it must be a modifiable list.
                    btg.getBookableTimes().clear();
                    IEsBookableTimeDpo last = null;
                    for (IEsBookableTimeDpo bt : bts) {
                        originalCount++;
                        // A new entry starts when the day, the flags or the patient groups differ,
                        // or when there is a gap. On the same day with equal flags and patient
                        // groups, 480-600 then 600-720 merge into 480-720 because start 600 is not
                        // above end 600, while 480-600 then 601-660 stay two entries.
                        if (last == null || last.getDayOfWeek() != bt.getDayOfWeek() ||
                                !equals(last.getFlags(), bt.getFlags()) ||
                                !equals(last.getPatientGroupExIds(), bt.getPatientGroupExIds()) ||
                                bt.getStartOffset() > last.getEndOffset()) {
                            last = bt;
                            btg.getBookableTimes().add(last);
                            newCount++;
                        } else {
                            // The kept entry is the first object of the run and its end is
                            // extended; max keeps 480-720 intact when a later sorted entry such as
                            // 500-600 lies inside it.
                            last.setEndOffset(Math.max(last.getEndOffset(), bt.getEndOffset()));
                        }
                    }
                }
            }
        }
        // The counts cover all groups of all appointment types that were not skipped.
        log.info("Compressed {} bookable times down to {}", originalCount, newCount);
        return bookingConfig;
    }

    /**
     * Null and empty collections are equal to each other; otherwise the contents are compared as
     * sets, so order and duplicates do not matter, e.g. [a, b, a] equals [b, a].
     */
    private <T> boolean equals(Collection<T> c1, Collection<T> c2) {
        if (isEmpty(c1)) {
            return isEmpty(c2);
        }
        return new HashSet<T>(c1).equals(new HashSet<T>(c2));
    }

    /**
     Create AppointmentTypeAdmin

     @param appDpo appointment DPO
     @param phaDpo physician DPO
     @param calendarDpo calendar DPO
     @param listBookableTimeGroupsDpo list of Bookable Time Groups
     @param onlyCalendarEqualsPhysician only calendar equals physician
     @param onlyPhysicianIdEqualsCalendar only physician with same calendar

     @return appointment type admin
     */
    protected IEsAppointmentTypeAdminBTGDpo createAppointmentTypeAdminDpo(IEsAppointmentTypeAdminBTGDpo appDpo,
                                                                           IEsPhysicianAdminBTGDpo phaDpo,
                                                                           IEsCalendarTSGDpo calendarDpo,
                                                                           List<IEsBookableTimeGroupDpo> listBookableTimeGroupsDpo,
                                                                           boolean onlyCalendarEqualsPhysician,
                                                                           boolean onlyPhysicianIdEqualsCalendar) {
        // Either flag turns the match into a filter: a physician whose name or exId does not equal
        // the calendar's gets null instead of an appointment type.
        if (onlyCalendarEqualsPhysician && !StringUtils.equals(phaDpo.getName(), calendarDpo.getName())) {
            return null;
        }
        if (onlyPhysicianIdEqualsCalendar && !StringUtils.equals(phaDpo.getExId(), calendarDpo.getExId())) {
            return null;
        }
        // Builds a new appointment type holding only the copied fields from appDpo; the physician
        // and calendar add their exIds below.
        IEsAppointmentTypeAdminBTGDpo appointmentTypeAdminDpo = new EsAppointmentTypeAdminBTGDpo();
        appointmentTypeAdminDpo.setExId(appDpo.getExId());
        appointmentTypeAdminDpo.setName(appDpo.getName());
        appointmentTypeAdminDpo.setTimeDuration(appDpo.getTimeDuration());
        appointmentTypeAdminDpo.setColor(appDpo.getColor());
        appointmentTypeAdminDpo.setAdditionalInfo(appDpo.getAdditionalInfo());
        appointmentTypeAdminDpo.setVideoAppointment(appDpo.getVideoAppointment());
        // physicianId
        if (phaDpo != null) {
            appointmentTypeAdminDpo.setPhysicianId(phaDpo.getExId());
        }
        // calendar
        if (calendarDpo != null) {
            // The calendar is added as the only entry of a new list, holding just its exId and
            // name.
            List<IEsCalendarListDpo> calendarListDpos = new ArrayList<IEsCalendarListDpo>();
            IEsCalendarListDpo calendarListDpo = new EsCalendarListDpo();
            calendarListDpo.setExId(calendarDpo.getExId());
            calendarListDpo.setName(calendarDpo.getName());
            calendarListDpos.add(calendarListDpo);
            appointmentTypeAdminDpo.setCalendars(calendarListDpos);
        }
        // The given list itself is set, not a copy; a null or empty list leaves the bookable time
        // groups unset.
        if (isNotEmpty(listBookableTimeGroupsDpo)) {
            appointmentTypeAdminDpo.setBookableTimeGroups(listBookableTimeGroupsDpo);
        }
        return appointmentTypeAdminDpo;
    }

    /**
     Exists one Calendar.Slot for every Bookable.Time

     @param appointmentTypeDpo the appointmentTypeDpo
     @param mapCalendarDpos the calendar map
     */
    protected void existsOneCalendarSlotForEveryBookableTime(IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo,
                                                             Map<String, IEsCalendarTSGDpo> mapCalendarDpos) {
        // Bookable times of all groups of the type, grouped by their day of week.
        Map<Integer, List<IEsBookableTimeDpo>> mapBookableTimeDpos = new HashMap<Integer, List<IEsBookableTimeDpo>>();
        // Collect BookableTime by week day
        if (appointmentTypeDpo != null && isNotEmpty(appointmentTypeDpo.getBookableTimeGroups())) {
            for (IEsBookableTimeGroupDpo bookableTimeGroupDpo : appointmentTypeDpo.getBookableTimeGroups()) {
                if (isNotEmpty(bookableTimeGroupDpo.getBookableTimes())) {
                    for (IEsBookableTimeDpo bookableTimeDpo : bookableTimeGroupDpo.getBookableTimes()) {
                        // Creates the day's list on first use; putting it back again each time is
                        // harmless since it is the same list.
                        List<IEsBookableTimeDpo> bookableTimeDpos = mapBookableTimeDpos.get(bookableTimeDpo.getDayOfWeek());
                        if (bookableTimeDpos == null) {
                            bookableTimeDpos = new ArrayList<IEsBookableTimeDpo>();
                        }
                        bookableTimeDpos.add(bookableTimeDpo);
                        mapBookableTimeDpos.put(bookableTimeDpo.getDayOfWeek(), bookableTimeDpos);
                    }
                }
            }
            Set<Integer> bookableTimeDposKeySet = mapBookableTimeDpos.keySet();
            if (bookableTimeDposKeySet != null) {
                for (Integer dayOfWeek : bookableTimeDposKeySet) {
                    // Day -1 is skipped here; on the slot side, -1 stands for a group that applies
                    // to every day.
                    if (dayOfWeek != -1) {
                        // A day with no match is only logged at info level; nothing is thrown and
                        // the appointment type is not changed.
                        if (!existsTimeSlotForBookableTime(mapBookableTimeDpos.get(dayOfWeek),
                                appointmentTypeDpo.getCalendars(), mapCalendarDpos))
                            log.info("{} - No Calendar.Slot found for Bookable.Time: AppointmentType {} - DayOfWeek {}",
                                    ClientErrorType.INVALID_CONTENT_FORMAT.getLabel(), appointmentTypeDpo.getExId(), dayOfWeek);
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any one bookable time of the list overlaps any slot in the listed
     * calendars, so one matching time is enough for the whole day. Calendars not found in the map
     * or without time slot groups are passed over.
     */
    private boolean existsTimeSlotForBookableTime(List<IEsBookableTimeDpo> bookableTimeDpos,
                                                  List<IEsCalendarListDpo> calendarListDpos,
                                                  Map<String, IEsCalendarTSGDpo> mapCalendarDpos) {
        if (isNotEmpty(bookableTimeDpos)) {
            for (IEsBookableTimeDpo bookableTimeDpo : bookableTimeDpos) {
                for (IEsCalendarListDpo calendarListDpo : calendarListDpos) {
                    IEsCalendarTSGDpo calendarDpo = mapCalendarDpos.get(calendarListDpo.getExId());
                    if (calendarDpo != null && isNotEmpty(calendarDpo.getTimeSlotGroups())) {
                        for (IEsTimeSlotGroupDpo timeSlotGroupDpo : calendarDpo.getTimeSlotGroups()) {
                            // A time slot group with day -1 is checked for every weekday; groups
                            // with a null slot list are passed over.
                            if ((timeSlotGroupDpo.getDayOfWeek() == -1 || timeSlotGroupDpo.getDayOfWeek() == bookableTimeDpo.getDayOfWeek())
                                    && timeSlotGroupDpo.getTimeSlots() != null) {
                                for (IEsTimeRangeDpo timeRangeDpo : timeSlotGroupDpo.getTimeSlots()) {
                                    if (isBookableTimeInSlot(bookableTimeDpo, timeRangeDpo) ||
                                            isSlotInBookableTime(bookableTimeDpo, timeRangeDpo)) {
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
     * Example: bookable time 50-300 holds slot 100-200 because 100 >= 50 and 200 <= 300, a case
     * isBookableTimeInSlot misses since neither end of 50-300 lies inside 100-200.
     */
    private boolean isSlotInBookableTime(IEsBookableTimeDpo bookableTimeDpo, IEsTimeRangeDpo timeRangeDpo) {
        return timeRangeDpo.getStartOffset() >= bookableTimeDpo.getStartOffset() && timeRangeDpo.getEndOffset() <= bookableTimeDpo.getEndOffset();
    }

    /**
     * True when the bookable time's start lies in the slot, both ends included, or its end lies in
     * the slot with the slot's start excluded. Example with slot 100-200: 150-300 matches by its
     * start, 50-150 by its end, and 50-100 does not, as its end 100 is not above the slot start.
     */
    private boolean isBookableTimeInSlot(IEsBookableTimeDpo bookableTimeDpo, IEsTimeRangeDpo timeRangeDpo) {
        return (bookableTimeDpo.getStartOffset() >= timeRangeDpo.getStartOffset() && bookableTimeDpo.getStartOffset() <= timeRangeDpo.getEndOffset())
                || (bookableTimeDpo.getEndOffset() > timeRangeDpo.getStartOffset() && bookableTimeDpo.getEndOffset() <= timeRangeDpo.getEndOffset());
    }

    /**
     * The whole collection goes out at trace level only; a null collection is reported by name at
     * warn level.
     */
    protected void logPrint(String name, Collection<?> list) {
        if (list != null) {
            log.trace(list.toString());
        } else {
            log.warn("{} is null!!", name);
        }
    }

    protected void validateAppointmentTypes(EsBookingConfigTSGBTG bookingConfig) {
        // Any failure, including the ClientExceptions thrown below, is caught and logged, so the
        // caller never sees it and the first failure ends the check of the remaining types.
        try {
            if (bookingConfig != null && isNotEmpty(bookingConfig.getAppointmentTypes())) {
                for (IEsAppointmentTypeAdminBTGDpo appDpo : bookingConfig.getAppointmentTypes()) {
                    if (isNotEmpty(appDpo.getCalendars())) {
                        // Only types whose duration is exactly -1 need slots in their calendars; a
                        // null duration skips this check.
                        if (appDpo.getTimeDuration() != null && appDpo.getTimeDuration() == -1) {
                            for (IEsCalendarListDpo calList : appDpo.getCalendars()) {
                                for (IEsCalendarTSGDpo calDpo : bookingConfig.getCalendars()) {
                                    if (calList.getExId().equals(calDpo.getExId()) && isEmpty(calDpo.getTimeSlotGroups())) {
                                        throw new ClientException(ClientErrorType.MISSING_TIMESLOT, "Missing timeSlots in calendar while appointmentTypeAdminDpo.duration == -1. " +
                                                "Appointment.exId " + appDpo.getExId() + " Calendar.exId " + calDpo.getExId());
                                    }
                                }
                            }
                        }
                    } else {
                        // Every appointment type must name at least one calendar.
                        throw new ClientException(ClientErrorType.MISSING_CALENDARID, StringTools.formatMessage(
                                "Missing calendar in appointmentTypeAdminDpo. Appointment.exId={0}", appDpo.getExId()));
                    }
                }
            }
        } catch (Exception e) {
            log.error("BookingConfiguration not valid!!", e);
        }
    }

    /**
     * Looks for an existing type with the same exId and physicianId and the same number of
     * bookable time groups, where every new group has an equal group in it. On the first such type
     * the new type's calendars are appended to it and true is returned; the caller can then drop
     * the new type.
     */
    protected boolean existsAppCalendarWithSameBookableTimeGroups(List<IEsAppointmentTypeAdminBTGDpo> appointmentTypeAdminDpos,
                                                                  IEsAppointmentTypeAdminBTGDpo newApppointmentTypeAdminDpo) {
        if (isNotEmpty(appointmentTypeAdminDpos)) {
            // Find appointmentType
            app: for (IEsAppointmentTypeAdminBTGDpo appointmentTypeDpo : appointmentTypeAdminDpos) {
                // A match needs the same exId, the same physician and the same number of bookable
                // time groups. Then every group must have a matching group.
                if (StringUtils.equals(appointmentTypeDpo.getExId(), newApppointmentTypeAdminDpo.getExId()) &&
                        StringUtils.equals(appointmentTypeDpo.getPhysicianId(), newApppointmentTypeAdminDpo.getPhysicianId()) &&
                        isNotEmpty(appointmentTypeDpo.getBookableTimeGroups()) &&
                        isNotEmpty(newApppointmentTypeAdminDpo.getBookableTimeGroups()) &&
                        appointmentTypeDpo.getBookableTimeGroups().size() == newApppointmentTypeAdminDpo.getBookableTimeGroups().size()) {
                    // Find bookableTimeGroups
                    for (IEsBookableTimeGroupDpo newBookableTimeGroupDpo : newApppointmentTypeAdminDpo.getBookableTimeGroups()) {
                        if (!findSameBookableTimeGroups(appointmentTypeDpo.getBookableTimeGroups(), newBookableTimeGroupDpo)) {
                            continue app;
                        }
                    }
                    // The existing type's calendar list is extended in place; the new type's
                    // calendars are not checked for duplicates.
                    appointmentTypeDpo.getCalendars().addAll(newApppointmentTypeAdminDpo.getCalendars());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A group matches when exId and description are equal, both dates are equal, both hold the
     * same number of bookable times, and every new bookable time has an equal one in the group.
     * The label moves on to the next candidate group as soon as one new time is missing.
     */
    private boolean findSameBookableTimeGroups(List<IEsBookableTimeGroupDpo> bookableTimeGroupDpos, IEsBookableTimeGroupDpo newBookableTimeGroupDpo) {
        if (isNotEmpty(bookableTimeGroupDpos)) {
            group: for (IEsBookableTimeGroupDpo bookableTimeGroupDpo : bookableTimeGroupDpos) {
                // A group with a null start or end date never matches. Every bookable time must
                // have an equal one (same day, start and end).
                if (StringUtils.equals(bookableTimeGroupDpo.getExId(), newBookableTimeGroupDpo.getExId()) &&
                        StringUtils.equals(bookableTimeGroupDpo.getDescription(), newBookableTimeGroupDpo.getDescription()) &&
                        (bookableTimeGroupDpo.getStartDate() != null && bookableTimeGroupDpo.getStartDate().equals(newBookableTimeGroupDpo.getStartDate())) &&
                        (bookableTimeGroupDpo.getEndDate() != null && bookableTimeGroupDpo.getEndDate().equals(newBookableTimeGroupDpo.getEndDate())) &&
                        isNotEmpty(bookableTimeGroupDpo.getBookableTimes()) &&
                        isNotEmpty(newBookableTimeGroupDpo.getBookableTimes()) &&
                        bookableTimeGroupDpo.getBookableTimes().size() == newBookableTimeGroupDpo.getBookableTimes().size()) {
                    // Find bookable times
                    for (IEsBookableTimeDpo newBookableTimeDpo : newBookableTimeGroupDpo.getBookableTimes()) {
                        if (!findSameBookableTime(bookableTimeGroupDpo.getBookableTimes(), newBookableTimeDpo)) {
                            continue group;
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares only day of week, start and end; flags and patient groups are not looked at.
     */
    private boolean findSameBookableTime(List<IEsBookableTimeDpo> bookableTimeDpos, IEsBookableTimeDpo newBookableTimeDpo) {
        if (isNotEmpty(bookableTimeDpos)) {
            for (IEsBookableTimeDpo bookableTimeDpo : bookableTimeDpos) {
                if (bookableTimeDpo.getDayOfWeek() == newBookableTimeDpo.getDayOfWeek() &&
                        bookableTimeDpo.getStartOffset() == newBookableTimeDpo.getStartOffset() &&
                        bookableTimeDpo.getEndOffset() == newBookableTimeDpo.getEndOffset()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads an eight-character string as four digits of year, two of month and two of day. Any
     * other length or null gives null; non-digit text throws NumberFormatException from Integer,
     * and out-of-range months or days are rejected by Joda with an exception.
     */
    static LocalDate mapStr2LocalDate(String sDate) {
        if (sDate != null && sDate.length() == 8) {
            Integer j = new Integer(sDate.substring(0, 4));
            Integer m = new Integer(sDate.substring(4, 6));
            Integer d = new Integer(sDate.substring(6, 8));
            return new LocalDate(j.intValue(), m.intValue(), d.intValue());
        }
        return null;
    }
}
