package com.jalmenex.life.contract.dto;

import java.io.Serializable;

public class ContractModuleTypeDocument implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uid;
    private String identifier;
    private String name;
    private String documentRef;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(String documentRef) {
        this.documentRef = documentRef;
    }
}
