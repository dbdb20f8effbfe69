/*
 * Serializable bean for one questionnaire of a patient at an institution: its status, feature
 * type, definition, document list, raw key bytes, attachments, and creation and modification
 * times. Fields are private with plain accessors that neither validate nor copy, so arrays and
 * lists are shared with whoever set or read them.
 */
package com.jalmenex.life.client.data.questionnaire;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.questionnaire.dto.QuestionnaireDefinition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * A questionnaire of a patient with its definition, answers and attachments.
 */
public class Questionnaire implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String institutionId;
    private String patientUid;
    private QuestionnaireStatus status;
    /**
     * A plain String, so any value is accepted and none is checked against a known set.
     */
    private String featureType;
    private QuestionnaireDefinition questionnaireDefinition;
    private List<String> questionnaireDocuments;
    /**
     * Raw key bytes are kept by reference, and the getter hands out the stored array itself, so a
     * caller that clears or changes that array changes the key held by this object.
     */
    private byte[] encryptionKey;
    /**
     * AttachmentFile objects; passing this list to AttachmentUtils.extractAttachments moves each
     * content into the returned objects, sets it to null here and assigns an internal id where
     * none exists.
     */
    private List<AttachmentFile> attachments;
    private DateTime createdOn;
    private DateTime modifiedOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public QuestionnaireStatus getStatus() {
        return status;
    }

    public void setStatus(QuestionnaireStatus status) {
        this.status = status;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public QuestionnaireDefinition getQuestionnaireDefinition() {
        return questionnaireDefinition;
    }

    public void setQuestionnaireDefinition(QuestionnaireDefinition questionnaireDefinition) {
        this.questionnaireDefinition = questionnaireDefinition;
    }

    public List<String> getQuestionnaireDocuments() {
        return questionnaireDocuments;
    }

    public void setQuestionnaireDocuments(List<String> questionnaireDocuments) {
        this.questionnaireDocuments = questionnaireDocuments;
    }

    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(byte[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public List<AttachmentFile> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentFile> attachments) {
        this.attachments = attachments;
    }

    public DateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(DateTime createdOn) {
        this.createdOn = createdOn;
    }

    public DateTime getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(DateTime modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
