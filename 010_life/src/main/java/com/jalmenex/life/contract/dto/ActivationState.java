package com.jalmenex.life.contract.dto;

public enum ActivationState {
    INITIATED,
    ACTIVE,
    INACTIVE,
    ENDED,
    INVALID
}
