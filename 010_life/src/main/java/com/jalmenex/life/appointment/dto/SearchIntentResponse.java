/*
 * Serializable response that carries a single intent string, which stays null until setIntent is
 * called.
 */
package com.jalmenex.life.appointment.dto;

import java.io.Serializable;

public class SearchIntentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String intent;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
