/*
 * The only token type defined is ANONYMOUS_JWT.
 */
package com.jalmenex.life.security.dto;

public enum SsoTokenType {
    ANONYMOUS_JWT
}
