package com.jalmenex.life.contract.dto;

public enum ParticipantType {
    PATIENT,
    HCP,
    INSTITUTION
}
