/*
 * Describes one question of a questionnaire definition: an id, its text as a string-to-string map,
 * the list of possible answers, four mdo string properties and a patientFileRecord flag. All
 * properties are plain mutable references that stay null until set, and nothing ties the fields to
 * one another.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Question implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private Map<String, String> text;
    private List<Answer> answers;
    /**
     * The four mdo fields are independent strings; no setter checks or fills in any of the others.
     */
    private String mdoType;
    private String mdoProperty;
    private String mdoTemplateId;
    private String mdoTemplate;
    /**
     * Boxed, so an unset flag stays null, and unboxing it (in an if or with !) throws
     * NullPointerException.
     */
    private Boolean patientFileRecord;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getText() {
        return text;
    }

    public void setText(Map<String, String> text) {
        this.text = text;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public String getMdoType() {
        return mdoType;
    }

    public void setMdoType(String mdoType) {
        this.mdoType = mdoType;
    }

    public String getMdoProperty() {
        return mdoProperty;
    }

    public void setMdoProperty(String mdoProperty) {
        this.mdoProperty = mdoProperty;
    }

    public String getMdoTemplateId() {
        return mdoTemplateId;
    }

    public void setMdoTemplateId(String mdoTemplateId) {
        this.mdoTemplateId = mdoTemplateId;
    }

    public String getMdoTemplate() {
        return mdoTemplate;
    }

    public void setMdoTemplate(String mdoTemplate) {
        this.mdoTemplate = mdoTemplate;
    }

    public Boolean getPatientFileRecord() {
        return patientFileRecord;
    }

    public void setPatientFileRecord(Boolean patientFileRecord) {
        this.patientFileRecord = patientFileRecord;
    }
}
