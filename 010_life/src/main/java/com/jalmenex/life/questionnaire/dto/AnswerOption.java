/*
 * One selectable option of an answer: an id plus its text as a string-to-string map, the same
 * shape that Question and QuestionnaireDefinition use for their texts.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.Map;

public class AnswerOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private Map<String, String> text;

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
}
