package com.jalmenex.life.contract.dto;

import java.io.Serializable;

public class Service implements Serializable {
    private static final long serialVersionUID = 1L;

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Service() {
    }

    public Service(String identifier) {
        this.identifier = identifier;
    }
}
