package com.jalmenex.life.client.data.account;

import java.io.Serializable;

/**
 * The state of a registration context, passed on to the backend as it is.
 */
public class ContextState implements Serializable {
    private static final long serialVersionUID = 1L;

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
