/*
 * Holds the criteria for choosing questionnaire templates as plain mutable bean properties: a set
 * of ids, a name, a country, a template type and a generation strategy. The getters hand back the
 * stored references, so a caller that changes the ids set after passing it in also changes the
 * filter.
 */
package com.jalmenex.life.questionnaire.api;

import com.jalmenex.life.questionnaire.dto.QuestionnaireGenerationStrategy;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplateType;

import java.io.Serializable;
import java.util.Set;

/**
 * Selects questionnaire templates; unset criteria match every template.
 */
public class QuestionnaireTemplateFilter implements Serializable {

    /**
     * A fixed version id lets a serialized filter be read back by a class that declares the same
     * id.
     */
    private static final long serialVersionUID = 1L;

    private Set<String> ids;
    private String name;
    private String country;
    private QuestionnaireTemplateType questionnaireTemplateType;
    private QuestionnaireGenerationStrategy questionnaireGenerationStrategy;

    public Set<String> getIds() {
        return ids;
    }

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public QuestionnaireTemplateType getQuestionnaireTemplateType() {
        return questionnaireTemplateType;
    }

    public void setQuestionnaireTemplateType(QuestionnaireTemplateType questionnaireTemplateType) {
        this.questionnaireTemplateType = questionnaireTemplateType;
    }

    public QuestionnaireGenerationStrategy getQuestionnaireGenerationStrategy() {
        return questionnaireGenerationStrategy;
    }

    public void setQuestionnaireGenerationStrategy(QuestionnaireGenerationStrategy questionnaireGenerationStrategy) {
        this.questionnaireGenerationStrategy = questionnaireGenerationStrategy;
    }
}
