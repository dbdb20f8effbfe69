/*
 * Holds one answer of a question: a type string, its values as a list of strings, and the
 * AnswerOption entries it may offer. Every property is a mutable reference that stays null until
 * set.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private List<String> value;
    private List<AnswerOption> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    public List<AnswerOption> getOptions() {
        return options;
    }

    public void setOptions(List<AnswerOption> options) {
        this.options = options;
    }
}
