package com.jalmenex.life.practice.dto;

/**
 * Who may find a practice in the search; a higher visibility grants more.
 */
public enum PracticeSearchVisibility {
    HIDDEN(0),
    REGISTERED(1),
    PUBLIC(2);

    private final int visibility;

    PracticeSearchVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }
}
