/*
 * Narrows a medical-data query by date range and by a set of structured-document type strings. It
 * extends MedicalDataFilter by adding Calendar-based bound setters that convert to Joda LocalDate
 * before delegating, plus a string-to-class map kept beside the type set.
 */
package com.minetro.vitax.client.medical.filter;

import com.jalmenex.life.medicaldata.dto.MedicalDataFilter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

/**
 * Filter object to query MdmRecords.
 */
public class MdmRecordFilter extends MedicalDataFilter {

    private static final long serialVersionUID = -4228828175511536338L;
    /** Types of structured data documents to search for. */
    private Set<String> mdmTypes = new HashSet<>();
    /** Maps the string identifiers to the specific class for other usage. */
    private Map<String, Class<?>> mdmTypeMapping = new HashMap<>();

    public MdmRecordFilter() {
        // Both bounds start as null, which the setters forward unchanged to the superclass.
        this(null, null);
    }

    public MdmRecordFilter(Calendar from, Calendar until) {
        setFrom(from);
        setUntil(until);
    }

    private void add2MdoTypeMapping(String name, Class<?> toClass) {
        getMdmTypeMapping().put(name, toClass);
    }

    public Map<String, Class<?>> getMdmTypeMapping() {
        return mdmTypeMapping;
    }

    public void setMdmTypeMapping(Map<String, Class<?>> mdmTypeMapping) {
        this.mdmTypeMapping = mdmTypeMapping;
    }

    public Set<String> getMdmTypes() {
        return mdmTypes;
    }

    public void setMdmTypes(Set<String> mdmTypes) {
        this.mdmTypes = mdmTypes;
    }

    public void setFrom(Calendar from) {
        if (from != null) {
            // LocalDate.fromCalendarFields keeps only year, month and day, so a Calendar at 23:30
            // on 5 March becomes plain 5 March and the time of day is dropped.
            super.setFrom(LocalDate.fromCalendarFields(from));
        } else {
            // A null bound is passed on as null rather than converted, since fromCalendarFields
            // cannot take null.
            super.setFrom(null);
        }
    }

    public void setUntil(Calendar until) {
        if (until != null) {
            super.setUntil(LocalDate.fromCalendarFields(until));
        } else {
            super.setUntil(null);
        }
    }

}
