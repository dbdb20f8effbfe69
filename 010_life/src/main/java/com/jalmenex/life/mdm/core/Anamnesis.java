/*
 * Keeps one anamnesis item as a medical record: a question, the answer given and a free-text
 * description, all plain strings that may be null; date and originator come from Medical.
 */
package com.jalmenex.life.mdm.core;

public class Anamnesis extends Medical {
    private static final long serialVersionUID = 1L;

    private String description;
    private String question;
    private String answer;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
