/*
 * Pairs a mailing token string with a collection of encrypted questionnaires, as returned by
 * QuestionnaireService.assignQuestionnairesWithNotification.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.Collection;

public class QuestionnaireResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mailingToken;
    /**
     * Declared as a Collection, so the type promises neither order nor uniqueness.
     */
    private Collection<QuestionnaireEncrypted> questionnaireEncrypted;

    public String getMailingToken() {
        return mailingToken;
    }

    public void setMailingToken(String mailingToken) {
        this.mailingToken = mailingToken;
    }

    public Collection<QuestionnaireEncrypted> getQuestionnaireEncrypted() {
        return questionnaireEncrypted;
    }

    public void setQuestionnaireEncrypted(Collection<QuestionnaireEncrypted> questionnaireEncrypted) {
        this.questionnaireEncrypted = questionnaireEncrypted;
    }
}
