package com.jalmenex.life.serviceinformation.dto;

import java.io.Serializable;

public class Customization implements Serializable {
    private static final long serialVersionUID = 1L;

    private String serverName;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
