package com.jalmenex.life.common.dto;

public enum AccessType {
    NONE,
    READ,
    WRITE
}
