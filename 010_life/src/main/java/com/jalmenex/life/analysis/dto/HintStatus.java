/*
 * Hint states that getCustomizedHints can filter by.
 */
package com.jalmenex.life.analysis.dto;

public enum HintStatus {
    ACTIVE,
    DISMISSED
}
