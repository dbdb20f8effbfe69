/*
 * Extends AbstractEncrypted with the fields kept alongside an encrypted questionnaire: its id, a
 * feature type string and a QuestionnaireStatus. The QuestionnaireService methods read, create and
 * update values of this type.
 */
package com.jalmenex.life.questionnaire.dto;

import com.jalmenex.life.common.dto.AbstractEncrypted;

public class QuestionnaireEncrypted extends AbstractEncrypted {
    private static final long serialVersionUID = 1L;

    /**
     * NEW or RECEIVED once set; null before.
     */
    private QuestionnaireStatus status;
    private String featureType;
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
