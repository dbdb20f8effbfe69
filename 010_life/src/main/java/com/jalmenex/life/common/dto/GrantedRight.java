package com.jalmenex.life.common.dto;

import java.io.Serializable;

public class GrantedRight implements Serializable {
    private static final long serialVersionUID = 1L;

    private AccessType read;

    public AccessType getRead() {
        return read;
    }

    public void setRead(AccessType read) {
        this.read = read;
    }
}
