package com.jalmenex.life.teleconsultation.dto;

/** The video account's state; the client's host functions report it by these names (ElViUserStatusType). */
public enum ElViUserInformationState {
    NOT_CONNECTED,
    PENDING,
    ACCEPTED,
    DENIED,
    GONE
}
