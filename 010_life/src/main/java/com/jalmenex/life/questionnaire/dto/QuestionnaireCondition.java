/*
 * Holds one condition that links a questionnaire, referenced by a string, to an appointment type
 * given by id and name, a physician id and a map of named boolean flags. Every property is a
 * mutable reference that stays null until set.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.Map;

public class QuestionnaireCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String questionnaire;
    private String appointmentTypeId;
    private String appointmentTypeName;
    private String physicianId;
    /**
     * The values are Boolean objects, so get returns null both for a missing key and for a key
     * mapped to null; check with containsKey when the two cases must differ.
     */
    private Map<String, Boolean> flags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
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

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }
}
