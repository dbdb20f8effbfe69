package com.jalmenex.life.common.dto;

public enum Severity {
    TRIVIAL,
    MINOR,
    MAJOR,
    CRITICAL
}
