/*
 * A serializable pair of an id and a token, carried as the messageTemplate of
 * SendNotificationMessageResponse; both fields are null until set.
 */
package com.jalmenex.life.communication.dto;

import java.io.Serializable;

public class Template implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
