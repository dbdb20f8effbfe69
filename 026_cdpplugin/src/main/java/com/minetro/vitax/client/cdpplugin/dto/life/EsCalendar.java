/*
 * Bundles a calendar id, a name and an online flag with two lists, one of TimeSlot and one of
 * TimeSlotGroup objects. All of them are stored as passed and returned by plain getters.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

@SuppressWarnings({ "unused" })
public class EsCalendar extends LifeObject {

    private final String calendarId;
    private final String name;
    private final Boolean online;
    private final List<TimeSlot> esTimeSlots;
    private final List<TimeSlotGroup> esTimeSlotGroups;


    // Sets online to false and every other field to null. The public constructor, by contrast,
    // keeps a null online flag.
    @SuppressWarnings("unused")
    private EsCalendar() {
        this(null, null, false, null, null);
    }


    public EsCalendar(String calendarId, String name, Boolean online, List<TimeSlot> esTimeSlots, List<TimeSlotGroup> esTimeSlotGroups) {

        this.calendarId = calendarId;
        this.name = name;
        this.online = online;
        this.esTimeSlots = esTimeSlots;
        this.esTimeSlotGroups = esTimeSlotGroups;
    }


    public String getCalendarId() {
        return calendarId;
    }


    public String getName() {
        return name;
    }


    // This is a Boolean wrapper, so unboxing a null result throws NullPointerException.
    public Boolean isOnline() {
        return online;
    }


    public List<TimeSlot> getEsTimeSlots() {
        return esTimeSlots;
    }


    public List<TimeSlotGroup> getEsTimeSlotGroups() {
        return esTimeSlotGroups;
    }


    @Override
    public String toString() {
        return "EsCalendar [calendarId=" + calendarId + ", name=" + name + ", online=" + online + ", esTimeSlots=" + esTimeSlots
               + ", esTimeSlotGroups=" + esTimeSlotGroups + ", super.toString()=" + super.toString() + "]";
    }
}
