package com.jalmenex.life.teleconsultation.dto;

public enum ElViUserInformationState {
    NOT_CONNECTED,
    CONNECTED
}
