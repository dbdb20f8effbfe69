package com.jalmenex.life.contract.dto;

import java.io.Serializable;

public class RegisterPatient implements Serializable {
    private static final long serialVersionUID = 1L;

    private String regInstVxNumber;
    private Client actingSamClient;

    public String getRegInstVxNumber() {
        return regInstVxNumber;
    }

    public void setRegInstVxNumber(String regInstVxNumber) {
        this.regInstVxNumber = regInstVxNumber;
    }

    public Client getActingSamClient() {
        return actingSamClient;
    }

    public void setActingSamClient(Client actingSamClient) {
        this.actingSamClient = actingSamClient;
    }
}
