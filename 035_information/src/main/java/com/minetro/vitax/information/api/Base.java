/*
 * Declares lookups over participants, institutions, patients, HCPs, credentials, classifications
 * and inventory catalogs, plus claim and credential updates that need an AuthToken. Getters keyed
 * by participant UUID map that id to the HCP, institution, patient or participant record and
 * declare ElementNotFoundException when it is absent. Credentials can be reached either from a
 * CredentialsClaimDto or from a participant cgBankId UUID. Most catalog and search members are
 * deprecated. The six-argument preparePatientAccount is the only prepare method that is not
 * deprecated.
 */
package com.minetro.vitax.information.api;

import com.minetro.vitax.catalog.Channel;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.dao.contract.ClassificationDto;
import com.minetro.vitax.dao.contract.ClientDto;
import com.minetro.vitax.dao.contract.CredentialsClaimDto;
import com.minetro.vitax.dao.contract.CredentialsDto;
import com.minetro.vitax.dao.contract.DomainParametersDto;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.AuthenticationException;
import com.minetro.vitax.exceptions.ElementCollisionException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.StartCodeException;
import com.minetro.vitax.information.contract.AuthToken;
import com.minetro.vitax.information.contract.CatalogInformation;
import com.minetro.vitax.information.contract.Registration;
import com.minetro.vitax.inventory.dto.api.IHcp;
import com.minetro.vitax.inventory.dto.api.IHcpRegistrationData;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;
import com.minetro.vitax.inventory.dto.api.IRegelKreis;
import com.minetro.vitax.inventory.dto.catalog.api.IAbstractCatalogEntry;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.IContactType;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;
import com.minetro.vitax.inventory.dto.enumeration.SystemType;
import com.minetro.vitax.inventory.dto.exception.VxNotFoundException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface Base {
  
  @Deprecated
  UUID createClassification(ClassificationDto classification) throws ElementCollisionException;

  /**
   * The IInstitution passed as example serves as the search criterion. The result is typed
   * Collection<? extends IInstitution>, so callers can read its elements but cannot add to it.
   */
  Collection<? extends IInstitution> findInstitutions(IInstitution example);  
  
  @Deprecated
  Collection<IAbstractCatalogEntry> getAllCatalogEntries(ICatalog catalog);
  
  @Deprecated
  Collection<IContactType> getAllContactTypes();
  
  @Deprecated
  Collection<ICountry> getAllCountries();
  
  @Deprecated
  Collection<IGender> getAllGenders();
  
  @Deprecated
  Collection<IInstitutionType> getAllInstitutionTypes();  
  
  @Deprecated
  Collection<IInsurantStatus> getAllInsurantStatus();
  
  @Deprecated
  Collection<ICatalog> getAllInventoryCatalogs();

  @Deprecated
  Collection<CatalogInformation> getInventoryCatalogs();
  
  @Deprecated
  Collection<ISpecialisation> getAllSpecialisations();
  
  @Deprecated
  Collection<Channel> getAllChannels();  
  
  @Deprecated
  int getCatalogSize(ICatalog catalog);
 
  /**
   * Resolves the claim of the given CommonCredentialsClaimType for the supplied AuthToken; a
   * failed token is reported through AuthenticationException.
   */
  CredentialsClaimDto getClaim(CommonCredentialsClaimType commonClaimType, AuthToken authenticationChallenge)
      throws AuthenticationException;
  
  @Deprecated
  ClassificationDto getClassification(UUID uid) throws ElementNotFoundException;
  
  @Deprecated
  ClientDto getClient(String clientId) throws ElementNotFoundException; 
  
  @Deprecated
  ICountry getCountry(UUID uid) throws ElementNotFoundException;
  
  /**
   * One of two getCredentials overloads: this one starts from a claim, and the next starts from a
   * participant cgBankId UUID.
   */
  CredentialsDto getCredentials(CredentialsClaimDto claim) throws ElementNotFoundException;
  
  CredentialsDto getCredentials(UUID participantCgBankId) throws ElementNotFoundException;

  @Deprecated
  DomainParametersDto getDomainParameters(String domain) throws ElementNotFoundException;
    
  IHcp getHcpByParticipant(UUID participantId) throws ElementNotFoundException;
  
  IInstitution getInstitutionByParticipant(UUID participantId) throws ElementNotFoundException;  
  
  ParticipantDto getParticipant(UUID participantId) throws ElementNotFoundException;
  
  @Deprecated
  ParticipantDto getParticipantByVxNumber(String participantNumber) throws ElementNotFoundException;
  
  /**
   * Batch form of getParticipant that returns a map keyed by participant UUID and, unlike the
   * single lookup, declares no checked exception.
   */
  @Deprecated
  Map<UUID, ParticipantDto> getParticipants(Collection<UUID> participantIds);
  
  /**
   * Declares ElementNotFoundException, while the two ByIdListAndService variants below declare
   * VxNotFoundException. All three scope the patient ids by an institutionUid string, and those
   * variants also scope them by serviceName.
   */
  @Deprecated
  List<IPatient> getListOfPatientsByIdList(List<String> patientUids, String institutionUid) throws ElementNotFoundException;
  
  @Deprecated
  List<IPatient> getListOfActivePatientsByIdListAndService(List<String> patientUids, String institutionUid, String serviceName) throws VxNotFoundException;
  
  @Deprecated
  List<IPatient> getListOfEnrolledPatientsByIdListAndService(List<String> patientUids, String institutionUid, String serviceName) throws VxNotFoundException;
  
  IPatient getPatientByParticipant(UUID participantId) throws ElementNotFoundException;
  
  /**
   * Varargs parameter: calling it with no arguments passes an empty array rather than null.
   */
  @Deprecated
  Collection<ClassificationDto> resolveClassifications(ClassificationDto... classifications);
    
  @Deprecated
  void updateClaim(CredentialsClaimDto newClaim, AuthToken authenticationChallenge)
      throws AuthenticationException, ElementCollisionException;
  
  /**
   * Unlike updateClaim, this declares only AuthenticationException and no
   * ElementCollisionException.
   */
  void updateCredentials(CredentialsDto newCredentials, AuthToken authenticationChallenge)
      throws AuthenticationException;

  void registerPatientAccount(AuthToken authenticationChallenge, IPatient patient,
      IPatientRegistrationData registrationData) throws ActivationException, AuthenticationException;
  
  @Deprecated
  Registration<IPatient> preparePatientAccount(IPatient patientEntity, IPatientRegistrationData data, byte[] publicEccId,
      byte[] publicRsaId, int passwordExpirationIntervalDays) throws ElementCollisionException, StartCodeException;
  
  /**
   * Same parameters as the deprecated five-argument overload plus the enableVAD flag. The two byte
   * arrays are public ids and the interval is an int count of days.
   */
  Registration<IPatient> preparePatientAccount(IPatient patientEntity, IPatientRegistrationData data, byte[] publicEccId,
	      byte[] publicRsaId, int passwordExpirationIntervalDays, boolean enableVAD) throws ElementCollisionException, StartCodeException;
  
  @Deprecated
  Registration<IHcp> prepareHcpAccount(IHcp hcpEntity, IHcpRegistrationData data)
      throws ElementCollisionException;
  
  @Deprecated
  Registration<IHcp> prepareHcpAccount(IHcp hcpEntity, IHcpRegistrationData data, boolean enableVAD)
      throws ElementCollisionException;
  
  @Deprecated
  void registerHcpAccount(AuthToken authenticationChallenge, IHcp hcp, IHcpRegistrationData registrationData)
      throws AuthenticationException;
  
  @Deprecated
  UUID getV2MigrationInstitution();
  
  @Deprecated
  List<IPatient> findPatient(IPatient patient);
  
  @Deprecated
  IPatient findPatientByRegionalUniqueInsurantNumber(String regionalNumber) throws ElementNotFoundException;
  
  /**
   * Takes the SystemType of the requesting system alongside the patient uid and returns the
   * institution as a String.
   */
  @Deprecated
  String getEnrolingInstitutionByPatientUid(String patientUid, SystemType requestingSystem) throws ElementNotFoundException;
  
  @Deprecated
  IRegelKreis getRegelkreisForFilialPraxis(String filiaIK) throws ElementNotFoundException;
  
  /**
   * Takes and returns plain Strings rather than the NetworkType enum.
   */
  @Deprecated
  String netId2Service(String networkIdentifier);
  
  /**
   * Returns the contract as a String rather than a ContractType constant.
   */
  @Deprecated
  String determineDefaultContract(String networkIdentifier, ParticipantType patientParticipant, IInstitution ownerInstitution);
}
