/*
 * Mutable bean pairing a questionnaire question id and its answer list with MDO type, property
 * path, template id and template strings; it has no logic beyond getters and setters.
 */
package com.minetro.vitax.client.data.platform;

import java.util.List;

public class QuestionnaireMdoProperties {
    private String questionId;
    private String mdoType;
    private String mdoPropertyPath;
    /**
     * The setter stores the given list itself, so later changes to that list show through
     * getAnswers.
     */
    private List<String> answers;
    private String mdoTemplateId;
    private String mdoTemplate;

    public String getMdoType() {
        return mdoType;
    }

    public void setMdoType(String mdoType) {
        this.mdoType = mdoType;
    }

    public String getMdoPropertyPath() {
        return mdoPropertyPath;
    }

    public void setMdoPropertyPath(String mdoPropertyPath) {
        this.mdoPropertyPath = mdoPropertyPath;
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

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }
}
