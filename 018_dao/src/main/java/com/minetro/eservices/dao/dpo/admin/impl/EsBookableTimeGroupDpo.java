/*
 * Describes one group of bookable times: its ids, name, description, a start and an end date, the
 * days and the integer weeks it is valid on, and the IEsBookableTimeDpo entries it holds. Every
 * method only reads or writes one field. No field has an initial value, so every getter returns
 * null until its setter runs. Nothing here checks that startDate comes before endDate or that
 * validDays fall inside that range.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsBookableTimeGroupDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

import java.util.List;

import org.joda.time.LocalDate;

public class EsBookableTimeGroupDpo extends AbstractEsEntityRelatedDpo implements IEsBookableTimeGroupDpo {

    private static final long serialVersionUID = -8773543409160208429L;

    private String exId;
    /**
     * This id and appointmentTypeId are kept as plain strings. This object holds no reference to
     * the records they name, and nothing checks that those records exist.
     */
    private String timeSlotGroupId;
    private String appointmentTypeId;
    private String name;
    private String description;
    /**
     * Joda-Time LocalDate values hold a date with no time of day and no time zone.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * This list and the others are stored and returned by reference, so a caller that adds to a
     * returned list changes this group.
     */
    private List<LocalDate> validDays;
    private List<Integer> validWeeks;
    private List<IEsBookableTimeDpo> bookableTimes;

    @Override
    public String getExId() {
        return exId;
    }

    @Override
    public void setExId(String exId) {
        this.exId = exId;
    }

    @Override
    public String getTimeSlotGroupId() {
        return timeSlotGroupId;
    }

    @Override
    public void setTimeSlotGroupId(String timeSlotGroupId) {
        this.timeSlotGroupId = timeSlotGroupId;
    }

    @Override
    public String getAppointmentTypeId() {
        return appointmentTypeId;
    }

    @Override
    public void setAppointmentTypeId(String appointmentTypeId) {
        this.appointmentTypeId = appointmentTypeId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public LocalDate getStartDate() {
        return startDate;
    }

    @Override
    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    @Override
    public LocalDate getEndDate() {
        return endDate;
    }

    @Override
    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    @Override
    public List<LocalDate> getValidDays() {
        return validDays;
    }

    @Override
    public void setValidDays(List<LocalDate> validDays)    {
        this.validDays = validDays;
    }

    @Override
    public List<Integer> getValidWeeks() {
        return validWeeks;
    }

    @Override
    public void setValidWeeks(List<Integer> validWeeks) {
        this.validWeeks = validWeeks;
    }

    @Override
    public List<IEsBookableTimeDpo> getBookableTimes() {
        return bookableTimes;
    }

    @Override
    public void setBookableTimes(List<IEsBookableTimeDpo> bookableTimes) {
        this.bookableTimes = bookableTimes;
    }
}
