/*
 * Declares a service contract for server time and version queries, DSS project and basepoint
 * lookups, domain parameters, participant status checks, and the preparation and registration of
 * institution, patient and HCP accounts. Most of its parameters carry no AuthToken.
 * requestChallenge turns a CredentialsClaimDto into an AuthToken, which the three register*Account
 * methods then take alongside an entity and its registration data. Lookups by key declare
 * ElementNotFoundException for a missing element. Only five members are not deprecated:
 * getCurrentTime, getAllDssProjects, requestChallenge, getVxdbVersion and isParticipantDisabled.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.dao.contract.BasepointDto;
import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.DomainParametersDto;
import com.minetro.vitax.dao.contract.DssProjectDto;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.StartCodeException;
import com.minetro.vitax.information.contract.AuthToken;
import com.minetro.vitax.information.contract.Registration;
import com.minetro.vitax.inventory.dto.api.IHcp;
import com.minetro.vitax.inventory.dto.api.IHcpRegistrationData;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IInstitutionRegistrationData;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.exception.VxStartCodeNotFoundException;
import com.minetro.vitax.inventory.dto.exception.VxStartCodeRedeemedException;
import com.minetro.vitax.inventory.dto.exception.VxValidationException;

import java.util.Collection;
import java.util.UUID;

public interface Anonymous {

  @Deprecated
  void activateInstitution(IInstitutionRegistrationData registrationData)
      throws ActivationException;
  
  long getCurrentTime();
  
  @Deprecated
  DomainParametersDto getDomainParameters(String domainId) throws ElementNotFoundException;

  @Deprecated
  DssProjectDto getDssProject(UUID projectId) throws ElementNotFoundException;
  
  Collection<DssProjectDto> getAllDssProjects();
  
  /**
   * Overload of getDssProject that looks a project up by the domain and name strings instead of
   * the UUID key; both forms declare ElementNotFoundException.
   */
  @Deprecated
  DssProjectDto getDssProject(String domain, String name) throws ElementNotFoundException;

  /**
   * Keyed by the module id together with a project version string, so the same module id can match
   * different projects across versions.
   */
  @Deprecated
  DssProjectDto getDssProjectByModuleId(String modulId, String projectVersion) throws ElementNotFoundException;

  @Deprecated
  BasepointDto getDssBasepoint(UUID dssInstanceId, UUID basepointId) throws ElementNotFoundException;

  @Deprecated
  void ping();
  
  @Deprecated
  boolean isActionCodeValid(String actionCode);

  /**
   * Same signature as Authentication.requestChallenge; the AuthToken it returns is the type the
   * register*Account methods below accept as credentials.
   */
  AuthToken requestChallenge(CredentialsClaimDto claim) throws AuthenticationException;
  
  int getVxdbVersion();
  
  @Deprecated
  String getInformationLayerVersion();
  
  @Deprecated
  Collection<String> getVersionFingerprints();

  @Deprecated
  String getVersionServer();
  
  @Deprecated
  Registration<IInstitution> prepareInstitutionAccount(IInstitution institution, IInstitutionRegistrationData data)
      throws ElementCollisionException;
  
  /**
   * Takes two raw key byte arrays and a password expiration interval counted in days. It also
   * declares StartCodeException, which prepareHcpAccount and prepareInstitutionAccount do not.
   */
  @Deprecated
  Registration<IPatient> preparePatientAccount(IPatient entity, IPatientRegistrationData data, byte[] secretKey, byte[] secretAuthKey, int passwordExpirationIntervalDays)
      throws ElementCollisionException, StartCodeException;

  /**
   * Adds a boolean enableVAD to the five-argument overload. Base declares the same pair of
   * overloads, with the byte arrays named publicEccId and publicRsaId.
   */
  @Deprecated
  Registration<IPatient> preparePatientAccount(IPatient entity, IPatientRegistrationData data, byte[] secretKey, byte[] secretAuthKey, int passwordExpirationIntervalDays, boolean enableVAD)
      throws ElementCollisionException, StartCodeException;

  /**
   * Declares both AuthenticationException and ActivationException, whereas registerHcpAccount
   * declares only AuthenticationException.
   */
  @Deprecated
  void registerPatientAccount(AuthToken credentials, IPatient entity, IPatientRegistrationData data)
      throws AuthenticationException, ActivationException;
  
  @Deprecated
  Registration<IHcp> prepareHcpAccount(IHcp entity, IHcpRegistrationData data)
      throws ElementCollisionException;
  
  @Deprecated
  void registerHcpAccount(AuthToken credentials, IHcp entity, IHcpRegistrationData data)
      throws AuthenticationException;
  
  @Deprecated
  Registration<IHcp> prepareHcpAccount(IHcp entity, IHcpRegistrationData data, boolean enableVAD)
      throws ElementCollisionException;
  
  @Deprecated
  void registerInstitutionAccount(AuthToken credentials, IInstitution entity, IInstitutionRegistrationData data)
      throws AuthenticationException, ActivationException;
  
  /**
   * Uses a participant number and a start code string in place of an AuthToken. It declares
   * separate checked exceptions for a start code that is not found and one that is redeemed.
   */
  @Deprecated
  void registerExistingInstitutionAccount(String participantNumber, String startCode, IInstitutionRegistrationData data)
      throws AuthenticationException, ElementNotFoundException, VxStartCodeNotFoundException, VxStartCodeRedeemedException;
  
  /**
   * Keyed by a UUID together with a ParticipantType, so the same UUID can be queried for different
   * participant types.
   */
  boolean isParticipantDisabled(UUID cgBankId, ParticipantType type);
  
  @Deprecated
  ActivationState getActivationStateOfParticipant(UUID instCgBankId, ParticipantType participantType);
  
  /**
   * Maps a login code byte array to a byte array result, with no checked exception declared.
   */
  @Deprecated
  byte[] retrieveOneTimeLogin(byte[] loginCode);
  
  @Deprecated
  String getLifeContractTypeName(IPatient patient);
  
  @Deprecated
  boolean isAgbAcceptedByPatient(String patientUid);
  
  @Deprecated
  String getReleaseVersion();
  
  @Deprecated
  String getServerName();

  @Deprecated
  IInstitution getInstitutionMasterData(String uid) throws ElementNotFoundException, VxValidationException;

  /**
   * Returns an IInstitution rather than a boolean despite its is- prefix. It declares the same
   * start code exceptions as registerExistingInstitutionAccount.
   */
  @Deprecated
  IInstitution isContractModuleActivationPossible(String nodeId, String moduleId, String startCode)
      throws ElementNotFoundException, VxStartCodeNotFoundException, VxStartCodeRedeemedException;
  
}
