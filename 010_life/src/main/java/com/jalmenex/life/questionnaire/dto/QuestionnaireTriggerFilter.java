/*
 * Groups the criteria that QuestionnaireService.deleteQuestionnairesByFilter takes: questionnaire
 * ids, trigger object ids, a patient pseudonym as raw bytes and a trigger type.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireTriggerFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> questionnaireIds;
    private List<String> objectIds;
    /**
     * The getter returns the stored array itself, so changing its bytes afterwards changes the
     * filter.
     */
    private byte[] pseudo;
    private QuestionnaireTriggerType type;

    public List<String> getQuestionnaireIds() {
        return questionnaireIds;
    }

    public void setQuestionnaireIds(List<String> questionnaireIds) {
        this.questionnaireIds = questionnaireIds;
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    public void setObjectIds(List<String> objectIds) {
        this.objectIds = objectIds;
    }

    public byte[] getPseudo() {
        return pseudo;
    }

    public void setPseudo(byte[] pseudo) {
        this.pseudo = pseudo;
    }

    public QuestionnaireTriggerType getType() {
        return type;
    }

    public void setType(QuestionnaireTriggerType type) {
        this.type = type;
    }
}
