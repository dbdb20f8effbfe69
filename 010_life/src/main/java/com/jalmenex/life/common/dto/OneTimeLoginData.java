package com.jalmenex.life.common.dto;

import java.io.Serializable;

public class OneTimeLoginData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmUid;
    private String cgmNumber;
    private String name;
    private byte[] encryptedSession;
    private String encryptionAlgorithm;

    public String getCgmUid() {
        return cgmUid;
    }

    public void setCgmUid(String cgmUid) {
        this.cgmUid = cgmUid;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getEncryptedSession() {
        return encryptedSession;
    }

    public void setEncryptedSession(byte[] encryptedSession) {
        this.encryptedSession = encryptedSession;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }
}
