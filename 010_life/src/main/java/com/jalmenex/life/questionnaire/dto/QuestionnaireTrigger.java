/*
 * Names the object that questionnaires hang on: a trigger type plus that object's id. Neither
 * equals nor hashCode is overridden, so triggers compare by identity only.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;

public class QuestionnaireTrigger implements Serializable {
    private static final long serialVersionUID = 1L;

    private String objectId;
    private QuestionnaireTriggerType type;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public QuestionnaireTriggerType getType() {
        return type;
    }

    public void setType(QuestionnaireTriggerType type) {
        this.type = type;
    }
}
