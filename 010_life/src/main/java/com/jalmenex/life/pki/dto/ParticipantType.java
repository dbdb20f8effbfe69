package com.jalmenex.life.pki.dto;

/**
 * Kind of a platform participant: patient, institution, doctor or the platform system itself.
 */
public enum ParticipantType {
    P("PATIENT"),
    I("INSTITUTION"),
    D("HCP"),
    S("SYSTEM");

    private final String userType;

    ParticipantType(String userType) {
        this.userType = userType;
    }

    /**
     * Name of the matching contract participant type.
     */
    public String getUserType() {
        return userType;
    }
}
