package com.jalmenex.life.security.dto;

import java.io.Serializable;
import java.util.List;

public class ContractModuleEnrollment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String identifierOfDesiredCMT;
    private List<String> confirmedDocuments;

    public String getIdentifierOfDesiredCMT() {
        return identifierOfDesiredCMT;
    }

    public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
        this.identifierOfDesiredCMT = identifierOfDesiredCMT;
    }

    public List<String> getConfirmedDocuments() {
        return confirmedDocuments;
    }

    public void setConfirmedDocuments(List<String> confirmedDocuments) {
        this.confirmedDocuments = confirmedDocuments;
    }
}
