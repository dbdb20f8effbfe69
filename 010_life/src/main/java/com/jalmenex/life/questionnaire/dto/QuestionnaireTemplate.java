/*
 * Holds a questionnaire template: an id, a feature type string, the QuestionnaireDefinition with
 * its questions, and a list of questionnaire document strings. QuestionnaireTemplateFilter
 * describes the criteria for selecting among templates.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private QuestionnaireDefinition definition;
    /**
     * The same kind of string property as QuestionnaireEncrypted's featureType.
     */
    private String featureType;
    private List<String> questionnaireDocuments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QuestionnaireDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(QuestionnaireDefinition definition) {
        this.definition = definition;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public List<String> getQuestionnaireDocuments() {
        return questionnaireDocuments;
    }

    public void setQuestionnaireDocuments(List<String> questionnaireDocuments) {
        this.questionnaireDocuments = questionnaireDocuments;
    }
}
