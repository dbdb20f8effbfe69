package com.minetro.vitax.client.ws.api.data;

/**
 * Enumeration type to represent all supported types of institutions, which are involved in VITAX.
 */
public enum InstitutionType {

    /** Type of institution which represents a surgery. */
    SURGERY,

    /** Type of institution which represents a hospital. */
    HOSPITAL,

    /** Type of institution which represents a dentist. */
    DENTIST,

    /** Type of institution which represents a pharmacy. */
    PHARMACY
}
