/*
 * An insurance organization kept as a GenericOrganization, adding no fields of its own.
 */
package com.jalmenex.life.insurance.dto;

import com.jalmenex.life.shared.cdm.GenericOrganization;

public class Insurance extends GenericOrganization {
    private static final long serialVersionUID = 1L;
}
