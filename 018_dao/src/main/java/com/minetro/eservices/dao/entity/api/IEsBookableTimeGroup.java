/*
 * Groups IEsBookableTime entries for one appointment type over a startDate to endDate range,
 * narrowed by lists of validDays and validWeeks integers.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Date;
import java.util.List;

public interface IEsBookableTimeGroup extends IEServicesEntity {

    public String getExId();

    public void setExId(String exId);

    /**
     * A plain String id, kept alongside exId rather than as an object reference.
     */
    public String getTimeSlotGroupId();

    public void setTimeSlotGroupId(String timeSlotGroupId);

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public Date getStartDate();

    public void setStartDate(Date startDate);

    public Date getEndDate();

    public void setEndDate(Date endDate);

    public List<Date> getValidDays();

    public void setValidDays(List<Date> validDays);

    public List<Integer> getValidWeeks();

    public void setValidWeeks(List<Integer> validWeeks);

    public List<IEsBookableTime> getBookableTimes();

    public void setBookableTimes(List<IEsBookableTime> bookableTimes);

    /**
     * Held per group as well as on the appointment type, so the two values can differ if only one
     * is set.
     */
    public String getInstitutionCgUid();

    public void setInstitutionCgUid(String institutionCgUid);

    public IEsAppointmentType getAppointmentType();

    public void setAppointmentType(IEsAppointmentType appointmentType);
}
