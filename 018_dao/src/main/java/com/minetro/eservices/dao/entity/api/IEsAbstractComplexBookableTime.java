/*
 * Describes a bookable time over a LocalDate range, with optional Integer start and end offsets, a
 * recurrencyPeriod, flags, contact group ids and a linked appointment type, which in turn lists
 * these in getComplexBookableTimes.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.Collection;

import org.joda.time.LocalDate;

public interface IEsAbstractComplexBookableTime extends IEServicesEntity {

    public String getExId();

    public void setExId(String exId);

    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    /**
     * Joda's LocalDate carries no time of day or zone, unlike the java.util.Date range in
     * IEsBookableTimeGroup.
     */
    public LocalDate getStartDate();

    public void setStartDate(LocalDate startDate);

    public LocalDate getEndDate();

    public void setEndDate(LocalDate endDate);

    /**
     * A boxed Integer, so it may be null, unlike the int offsets of IEsBookableTime; unboxing
     * without a check throws NullPointerException.
     */
    public Integer getStartOffset();

    public void setStartOffset(Integer startOffset);

    public Integer getEndOffset();

    public void setEndOffset(Integer endOffset);

    public Integer getRecurrencyPeriod();

    public void setRecurrencyPeriod(Integer recurrencyPeriod);

    public Collection<String> getFlags();

    public void setFlags(Collection<String> flags);

    public Collection<String> getContactsGroupIds();

    public void setContactsGroupIds(Collection<String> contactsGroupIds);

    public IEsAppointmentType getAppointmentType();

    public void setAppointmentType(IEsAppointmentType appointmentType);
}
