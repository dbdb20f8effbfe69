/*
 * Three constants without codes, so any stored value depends on name or ordinal.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsGender {
    UNKNOWN, MALE, FEMALE;
}
