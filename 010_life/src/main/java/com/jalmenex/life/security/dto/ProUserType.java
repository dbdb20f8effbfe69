/*
 * Four kinds of professional account, held in ProUser's accountType.
 */
package com.jalmenex.life.security.dto;

public enum ProUserType {
    HCP,
    ASSISTANT,
    AIS,
    CALL_CENTER
}
