/*
 * Fourteen category constants with no fields or methods, distinguished only by name and
 * declaration order.
 */
package com.minetro.vitax.client.ws.api.data;

public enum CategoryType {
    ANAMNESIS,
    FINDING,
    PERMANENTDIAGNOSIS,
    PERMANENTMEDICATION,
    DIAGNOSIS,
    VACCINATION,
    LABORATORYDATA,
    MEDICATION,
    PROCEDURE,
    RISKFACTOR,
    THERAPY,
    PREVENTION,
    MEDICATIONPLAN,
    PRESCRIPTION
}
