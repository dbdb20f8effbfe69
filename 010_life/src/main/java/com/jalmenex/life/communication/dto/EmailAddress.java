package com.jalmenex.life.communication.dto;

import java.io.Serializable;

public class EmailAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public EmailAddress() {
    }

    public EmailAddress(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
