/*
 * Serializable set of appointment criteria passed to QuestionnaireConfigService, either alone or
 * as part of a collection in the batch search. This class only holds the criteria and does no
 * matching.
 */
package com.jalmenex.life.questionnaire.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Selects the questionnaire conditions of an institution that match an appointment; unset
 * criteria match every condition.
 */
public class QuestionnaireConditionFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String institutionId;
    private String physicianId;
    /**
     * The appointment type has separate id and name fields; the class does not check that they
     * name the same type.
     */
    private String appointmentTypeId;
    private String appointmentTypeName;
    /**
     * Same Map of String to Boolean shape as the flags of Practice; null until set.
     */
    private Map<String, Boolean> flags;

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getAppointmentTypeId() {
        return appointmentTypeId;
    }

    public void setAppointmentTypeId(String appointmentTypeId) {
        this.appointmentTypeId = appointmentTypeId;
    }

    public String getAppointmentTypeName() {
        return appointmentTypeName;
    }

    public void setAppointmentTypeName(String appointmentTypeName) {
        this.appointmentTypeName = appointmentTypeName;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }
}
