package com.jalmenex.life.common.dto;

public enum UserType {
    PATIENT,
    HCP,
    PRACTICE,
    ADHOC
}
