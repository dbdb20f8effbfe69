/*
 * Copies calendar settings from a source Calendar onto an existing target, replacing time slot
 * groups with freshly built TimeSlotGroup and TimeRange objects. Source fields that are unset are
 * skipped so the target keeps its own values; the online flag is the exception.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class CalendarMapper {

    /**
     * Creates a throwaway mapper and returns the same target object it was given, now updated.
     */
    public static Calendar mapToExistingCalendar(Calendar source, Calendar mapResult) {
        return new CalendarMapper().mapCalendar(source, mapResult);
    }

    public Calendar mapCalendar(Calendar source, Calendar result) {
        // Online is copied unconditionally, so a null in the source overwrites the target's flag.
        result.setOnline(source.getOnline());
        if (StringUtils.isNotEmpty(source.getName())) {
            result.setName(source.getName());
        }
        // A null or zero grid counts as unset: a source grid of 0 with a target grid of 15 leaves
        // 15.
        if (source.getTimeGrid() != null && source.getTimeGrid() != 0) {
            result.setTimeGrid(source.getTimeGrid());
        }
        // An empty source list keeps the target's groups. Otherwise they are replaced wholesale,
        // and a null group element yields a null entry.
        if (CollectionUtils.isNotEmpty(source.getTimeSlotGroups())) {
            final List<TimeSlotGroup> timeSlotList = new ArrayList<>(CollectionUtils.size(source.getTimeSlotGroups()));
            for (final TimeSlotGroup timeSlotGroup : source.getTimeSlotGroups()) {
                timeSlotList.add(mapTimeSlotGroup(timeSlotGroup));
            }
            result.setTimeSlotGroups(timeSlotList);
        }
        return result;
    }

    public TimeSlotGroup mapTimeSlotGroup(TimeSlotGroup source) {
        if (source == null) {
            return null;
        }
        TimeSlotGroup result = new TimeSlotGroup();
        result.setName(source.getName());
        result.setDescription(source.getDescription());
        result.setDayOfWeek(source.getDayOfWeek());
        result.setValidOn(source.getValidOn());
        if (CollectionUtils.isNotEmpty(source.getTimeSlots())) {
            final List<TimeRange> timeSlots = new ArrayList<>(CollectionUtils.size(source.getTimeSlots()));
            for (TimeRange timeRange : source.getTimeSlots()) {
                // Each range is rebuilt as a new TimeRange, so the result's slots are separate
                // objects from the source's.
                TimeRange timeRangeMap = new TimeRange();
                timeRangeMap.setStartOffset(timeRange.getStartOffset());
                timeRangeMap.setEndOffset(timeRange.getEndOffset());
                timeRangeMap.setDuration(timeRange.getDuration());
                timeRangeMap.setColor(timeRange.getColor());
                timeSlots.add(timeRangeMap);
            }
            result.setTimeSlots(timeSlots);
        }
        return result;
    }
}
