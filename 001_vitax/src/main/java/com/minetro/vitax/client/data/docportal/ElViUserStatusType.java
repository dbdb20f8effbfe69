/*
 * Maps an external user information state to a local status.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;

import org.apache.commons.lang3.StringUtils;

public enum ElViUserStatusType {
  UNKNOWN,
  NOT_REGISTERED,
  PENDING,
  ACCEPTED,
  DENIED,
  GONE;


  public static ElViUserStatusType mapStatus(ElViUserInformationState state) {
    if (state != null) {
      for (ElViUserStatusType value : ElViUserStatusType.values()) {
        // The match is by constant name, ignoring case; ACCEPTED maps to ACCEPTED. A name with no
        // match gives UNKNOWN, and a null state gives NOT_REGISTERED.
        if (StringUtils.equalsIgnoreCase(value.name(), state.name())) {
          return value;
        }
      }
      return UNKNOWN;
    }
    else {
      return NOT_REGISTERED;
    }
  }
}
