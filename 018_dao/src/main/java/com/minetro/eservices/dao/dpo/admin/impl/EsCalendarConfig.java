/*
 * Bundles a calendar's time slot groups with its bookable time groups, so both travel as one
 * serializable object. It uses the concrete EsTimeSlotGroupDpo and EsBookableTimeGroupDpo types,
 * and both lists are null until set.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class EsCalendarConfig implements Serializable {

    private static final long serialVersionUID = 613695484767946178L;

    private List<EsTimeSlotGroupDpo>        timeSlotGroups;
    private List<EsBookableTimeGroupDpo>    bookableTimeGroups;

    public List<EsTimeSlotGroupDpo> getTimeSlotGroups() {
        return timeSlotGroups;
    }

    public void setTimeSlotGroups(List<EsTimeSlotGroupDpo> timeSlotGroups) {
        this.timeSlotGroups = timeSlotGroups;
    }

    public List<EsBookableTimeGroupDpo> getBookableTimeGroups() {
        return bookableTimeGroups;
    }

    public void setBookableTimeGroups(List<EsBookableTimeGroupDpo> bookableTimeGroups) {
        this.bookableTimeGroups = bookableTimeGroups;
    }
}
