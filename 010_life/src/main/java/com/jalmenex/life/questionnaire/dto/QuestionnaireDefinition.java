/*
 * Holds the content of a questionnaire: an id, a name and a description, each as a
 * string-to-string map, and the list of Question objects, which in turn hold their Answer lists.
 * QuestionnaireTemplate embeds one of these as its definition.
 */
package com.jalmenex.life.questionnaire.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class QuestionnaireDefinition implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, String> description;
    private String id;
    private Map<String, String> name;
    /**
     * A List keeps the questions in the order they were set.
     */
    private List<Question> questions;

    public Map<String, String> getDescription() {
        return description;
    }

    public void setDescription(Map<String, String> description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, String> getName() {
        return name;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
