package com.jalmenex.life.common.dto;

import java.io.Serializable;

public class SearchTerm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String term;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
