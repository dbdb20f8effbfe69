package com.jalmenex.life.mdm.core;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Base of the medical data records carried as the value of an MDO: when it was recorded, by whom,
 * and a comment.
 */
public class Medical implements Serializable {
    private static final long serialVersionUID = 1L;

    private DateTime date;
    private String comment;
    private Author originator;

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Author getOriginator() {
        return originator;
    }

    public void setOriginator(Author originator) {
        this.originator = originator;
    }
}
