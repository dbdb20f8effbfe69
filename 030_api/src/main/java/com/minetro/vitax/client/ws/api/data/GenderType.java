/*
 * Three gender values, with UNSPECIFIC declared first at ordinal zero.
 */
package com.minetro.vitax.client.ws.api.data;

public enum GenderType {
    UNSPECIFIC,
    MALE,
    FEMALE
}
