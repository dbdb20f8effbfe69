/*
 * Represents a DocPortal EsCalendar entity and builds it from two sources: DocPortal objectstate
 * objects and server Calendar DTOs. mapDpEsCalendars takes a flat, unordered collection in which
 * calendars, time slot groups and time slots arrive as separate objects. It links them by id in
 * two passes: first slots to their groups, then slots and groups to their calendars. toDpCalendar
 * goes the other way, splitting the server calendar's groups into calendar-level groups and
 * flattened calendar-level slots. The annotated fields use the same names in DpName and in the
 * Jackson accessors, so the DocPortal and JSON names agree.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class DpEsCalendar extends DocPortalEntity {

    private static final long serialVersionUID = -3879714710511499249L;

    /**
     * Stored under the name calendarId, the same name the JSON accessors use; toDpCalendar fills
     * it from the server exId, or from the server id when exId is empty.
     */
    @DpName(name = "calendarId")
    private String calendarExId; // external ID
    @DpName
    private String name;
    @DpName
    private boolean online;
    /**
     * Slots attached to this calendar. mapDpEsCalendars sets it to the slots whose parent id is
     * the calendar's object id, and toDpCalendar sets it to the flattened ranges of day-specific
     * groups; it stays null when none are found.
     */
    @DpName(
            name = "esTimeSlot",
            elementType = DpTimeSlot.class
    )
    private List<DpTimeSlot> timeSlots;
    /**
     * Groups whose parent id is this calendar's object id; null rather than empty when none match.
     */
    @DpName(
            name = "esTimeSlotGroup",
            elementType = DpTimeSlotGroup.class
    )
    private List<DpTimeSlotGroup> timeSlotGroups;

    public DpEsCalendar() {
        super(HostActionType.EsCalendar);
    }

    /**
     * A null order yields an empty calendar with only the host action type set, instead of
     * throwing.
     */
    public DpEsCalendar(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsCalendar);
        if (order == null) {
            return;
        }
        fromObjectstateObject(order);
    }

    @SuppressWarnings("unused")
    public String getName() {
        return name;
    }

    @SuppressWarnings("unused")
    public void setName(String name) {
        this.name = name;
    }

    @SuppressWarnings("unused")
    public boolean isOnline() {
        return online;
    }

    @SuppressWarnings("unused")
    public void setOnline(boolean online) {
        this.online = online;
    }

    @JsonProperty("esTimeSlot")
    @SuppressWarnings("unused")
    public void setTimeSlots(List<DpTimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }

    @JsonProperty("esTimeSlot")
    @SuppressWarnings("unused")
    public List<DpTimeSlot> getTimeSlots() {
        return timeSlots;
    }

    @JsonProperty("calendarId")
    @SuppressWarnings("unused")
    public void setCalendarExId(String calendarExId) {
        this.calendarExId = calendarExId;
    }

    @JsonProperty("calendarId")
    @SuppressWarnings("unused")
    public String getCalendarExId() {
        return calendarExId;
    }

    @JsonProperty("esTimeSlotGroup")
    @SuppressWarnings("unused")
    public void setTimeSlotGroups(List<DpTimeSlotGroup> timeSlotGroups) {
        this.timeSlotGroups = timeSlotGroups;
    }

    @JsonProperty("esTimeSlotGroup")
    @SuppressWarnings("unused")
    public List<DpTimeSlotGroup> getTimeSlotGroups() {
        return timeSlotGroups;
    }

    /**
     * Method to assign the lists of time slots to calendars that come as two separate lists
     * calendars and slots.
     *
     * @param requests List of entries from docportal
     * @return List of DpEsCalendar with assigned time slots
     * @throws ClientException if mapping fails
     */
    public static List<DpEsCalendar> mapDpEsCalendars(final Collection<ObjectstateObject> requests) throws ClientException {
        // Calendars are returned in input order. A null or empty collection yields an empty list,
        // and objects whose name matches none of the three types are skipped.
        List<DpEsCalendar> results = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(requests)) {

            // Groups are keyed by their own object id and slots by their parent id, so the slot
            // list found under a group id holds exactly that group's slots; duplicate group ids
            // share one map entry.
            Map<String, List<DpTimeSlotGroup>> mapDpTimeSlotGroup = new HashMap<>();
            Map<String, List<DpTimeSlot>> mapDpTimeSlot = new HashMap<>();

            // gather all from DocPortal - but not in order

            for (ObjectstateObject object : requests) {
                // Object names are compared case-insensitively against the host action names.
                if (HostActionType.EsCalendar.getName().equalsIgnoreCase(object.getObjectName())) {
                    results.add(new DpEsCalendar(object));
                } else if (HostActionType.EsTimeSlot.getName().equalsIgnoreCase(object.getObjectName())) {
                    DpTimeSlot slot = new DpTimeSlot(object);
                    // use the parent id to collect the slots by group id (mapKey)
                    List<DpTimeSlot> list = mapDpTimeSlot.get(slot.getParentId());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(slot);
                    // Putting the list back matters only when it was newly created; for an
                    // existing key it stores the same reference again.
                    mapDpTimeSlot.put(slot.getParentId(), list);
                } else if (HostActionType.EsTimeSlotGroup.getName().equalsIgnoreCase(object.getObjectName())) {
                    DpTimeSlotGroup slotGroup = new DpTimeSlotGroup(object);
                    List<DpTimeSlotGroup> list = mapDpTimeSlotGroup.get(slotGroup.getObjectId());
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(slotGroup);
                    mapDpTimeSlotGroup.put(slotGroup.getObjectId(), list);
                }
            }

            // assign slots to group
            // run through all group ids
            for (String dpSlotGroupId : mapDpTimeSlotGroup.keySet()) {
                List<DpTimeSlot> timeSlotList = mapDpTimeSlot.get(dpSlotGroupId);
                if (timeSlotList != null) {
                    // if slots are available then asign them to all groups with id
                    for (DpTimeSlotGroup slotGroup : mapDpTimeSlotGroup.get(dpSlotGroupId)) {
                        slotGroup.setTimeSlots(timeSlotList);
                    }
                }
            }
            // assign groups to calendar
            if (!CollectionUtils.isEmpty(results)) {
                for (DpEsCalendar dpCalendar : results) {
                    // A slot whose parent is the calendar itself, not a group, is attached
                    // directly here, and the lookup gives null if there are none. Example:
                    // calendar c1, group g1 with parent c1, slot s1 with parent g1 and slot s2
                    // with parent c1 give c1 the slots [s2] and the groups [g1], while g1 holds
                    // [s1].
                    dpCalendar.setTimeSlots(mapDpTimeSlot.get(dpCalendar.getObjectId()));

                    // run through all groups to find the correct calendar id (parentId)
                    List<DpTimeSlotGroup> timeSlotGroups = null;
                    // Groups are gathered by scanning every group, so their order follows HashMap
                    // iteration, not input order.
                    for (String timeSlotGroupKey : mapDpTimeSlotGroup.keySet()) {
                        List<DpTimeSlotGroup> timeSlotGroupList = mapDpTimeSlotGroup.get(timeSlotGroupKey);
                        if (timeSlotGroupList != null) {
                            for (DpTimeSlotGroup timeSlotGroup : timeSlotGroupList) {
                                // found the one - for the specific calendar
                                if (timeSlotGroup.getParentId().equals(dpCalendar.getObjectId())) {
                                    if (timeSlotGroups == null) {
                                        timeSlotGroups = new ArrayList<>();
                                    }
                                    timeSlotGroups.add(timeSlotGroup);
                                }
                            }
                        }
                    }
                    dpCalendar.setTimeSlotGroups(timeSlotGroups);
                }
            }
        }
        return results;
    }

    /**
     * Builds a DocPortal calendar from a server Calendar without setting an object id. Groups
     * whose day of week is -1 are copied as groups, and every other group is flattened into
     * calendar-level slots, each tagged with that group's day. Example: groups [A with day -1, B
     * with day 2 and ranges r1, r2] give timeSlotGroups [A'] and timeSlots [r1 on day 2, r2 on day
     * 2].
     */
    public static DpEsCalendar toDpCalendar(Calendar serverCalendar) {
        DpEsCalendar calendar = new DpEsCalendar();
        calendar.setCalendarExId(serverCalendar.getExId());
        if (StringUtils.isEmpty(calendar.getCalendarExId())) {
            calendar.setCalendarExId(serverCalendar.getId());
        }
        calendar.setName(serverCalendar.getName());
        // A null online flag counts as offline.
        calendar.setOnline(serverCalendar.getOnline() != null &&  serverCalendar.getOnline());

        // With no server groups, both lists stay null rather than empty.
        if (serverCalendar.getTimeSlotGroups() != null && !serverCalendar.getTimeSlotGroups().isEmpty()) {

            if (calendar.getTimeSlotGroups() == null) {
                calendar.setTimeSlotGroups(new ArrayList<>(serverCalendar.getTimeSlotGroups().size()));
            }

            for (TimeSlotGroup serverTSG : serverCalendar.getTimeSlotGroups()) {
                // Only the day-of-week value decides the branch; a day-specific group with no time
                // ranges adds nothing, and no group data of its own is kept.
                if (serverTSG.getDayOfWeek() == -1) {
                    DpTimeSlotGroup timeSlotGroup = new DpTimeSlotGroup();
                    timeSlotGroup.toDpTimeSlotGroup(serverTSG);
                    calendar.getTimeSlotGroups().add(timeSlotGroup);
                } else if (serverTSG.getTimeSlots() != null && !serverTSG.getTimeSlots().isEmpty()) {

                    // The slot list is created once, on the first non-empty group, and sized for
                    // that group only; later groups append to it.
                    if (calendar.getTimeSlots() == null) {
                        calendar.setTimeSlots(new ArrayList<>(serverTSG.getTimeSlots().size()));
                    }

                    for (TimeRange serverTimeSlot : serverTSG.getTimeSlots()) {
                        DpTimeSlot timeSlot = new DpTimeSlot();
                        timeSlot.toDpTimeSlot(serverTimeSlot, serverTSG.getDayOfWeek());
                        calendar.getTimeSlots().add(timeSlot);
                    }
                }
            }

        }

        return calendar;
    }
}
