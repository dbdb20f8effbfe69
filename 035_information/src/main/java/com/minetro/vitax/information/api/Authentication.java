/*
 * Declares a challenge and response login contract. requestChallenge turns a CredentialsClaimDto
 * into an AuthToken, and respondChallenge turns an AuthToken into CredentialsDto.
 * getParticipantByCredentials then looks up a ParticipantDto by a credentials UUID.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.exceptions.AccountException;
import com.minetro.vitax.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.contract.AuthToken;

import java.util.UUID;

public interface Authentication {
  void logout();

  AuthToken requestChallenge(CredentialsClaimDto credentials) throws AuthenticationException;

  /**
   * Declares AccountException as a second failure, separate from AuthenticationException.
   */
  CredentialsDto respondChallenge(AuthToken challenge) throws AuthenticationException, AccountException;

  ParticipantDto getParticipantByCredentials(UUID credentialsId) throws ElementNotFoundException;

  void authPing();

  /**
   * Expands the claim passed as minimalClaim into a full CredentialsClaimDto, or declares
   * ElementNotFoundException.
   */
  CredentialsClaimDto getFullClaim(CredentialsClaimDto minimalClaim) throws ElementNotFoundException;
}
