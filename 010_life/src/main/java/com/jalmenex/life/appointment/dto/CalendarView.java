/*
 * Serializable wrapper that returns its list of Calendar beans by reference. The list is null
 * until setCalendars is called.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;
import java.util.List;

public class CalendarView implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Calendar> calendars;

    public List<Calendar> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<Calendar> calendars) {
        this.calendars = calendars;
    }
}
