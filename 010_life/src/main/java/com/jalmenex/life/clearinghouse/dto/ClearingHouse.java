/*
 * A clearing house organization that adds no fields to GenericOrganization, only its own type.
 */
package com.jalmenex.life.clearinghouse.dto;

import com.jalmenex.life.shared.cdm.GenericOrganization;

public class ClearingHouse extends GenericOrganization {
    private static final long serialVersionUID = 1L;
}
