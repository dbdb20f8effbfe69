package com.jalmenex.life.common.dto;

import java.io.Serializable;
import java.util.List;

public class SuggestionResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> suggestions;

    public List<String> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<String> suggestions) {
        this.suggestions = suggestions;
    }
}
