package com.jalmenex.life.contract.dto;

public enum NetworkState {
    INITIATED,
    ACTIVE,
    INACTIVE,
    ENDED
}
