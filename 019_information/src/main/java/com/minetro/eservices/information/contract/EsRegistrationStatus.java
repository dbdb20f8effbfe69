/*
 * Five registration states; declaration order fixes each constant's ordinal and compareTo result.
 */
package com.minetro.eservices.information.contract;

@Deprecated
public enum EsRegistrationStatus {
    NONE,
    GUEST,
    PREPARED_REGISTRATION,
    REGISTERED,
    ENROLLED
}
