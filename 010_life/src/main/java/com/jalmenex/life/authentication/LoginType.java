/*
 * Login path that each CredentialData factory assigns with its claim type.
 */
package com.jalmenex.life.authentication;

public enum LoginType {
    PKI,
    IDM,
    TASK,
    MEDICAL_VIEW,
    PRO_USER
}
