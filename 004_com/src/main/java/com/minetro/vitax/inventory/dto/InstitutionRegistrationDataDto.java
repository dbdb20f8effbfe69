/*
 * Carries the inputs of an institution registration request: institution id, confirmation code,
 * four consent flags, credentials, organization data, acting system and client, region,
 * registering institution number and a desired identifier. Unlike the enrollment and HCP
 * registration DTOs, the consent flags here are primitive booleans, so they are never null and
 * default to false. The credential list starts null and is created on first access. addCredential
 * and removeCredential go through getCredentials, so they also work on a new instance.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IInstitutionRegistrationData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InstitutionRegistrationDataDto extends Dto implements IInstitutionRegistrationData {

  private static final long     serialVersionUID = 1L;

  private String                vxInstitutionUid;

  private String                confirmationCode;

  /**
   * These are primitive fields, so an unset flag reads false and no value can mean "not answered".
   */
  private boolean               acceptGbt        = false;

  private boolean               acceptLicense    = false;

  private boolean               acceptPrivacy    = false;

  private boolean               confirmPrint     = false;

  /**
   * Left null when the object is built; getCredentials creates the list when it is first needed.
   */
  private List<ICredential>     credentials;

  /**
   * Uses the Boolean wrapper, unlike the consent flags, so it reads null until set.
   */
  private Boolean               organization;

  private String                organizationCgmId;

  private String                actingPrimarySystem;

  private ICountry              region;

  private String                registeringInstitutionCgmNumber;

  private IClient               actingSamClient;

  private String                identifierOfDesiredCMT;

  @Override
  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  @Override
  public void setVxInstitutionUid(String vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  @Override
  public void setConfirmationCode(String confirmationCode) {
    this.confirmationCode = confirmationCode;

  }

  @Override
  public String getConfirmationCode() {
    return confirmationCode;
  }

  @Override
  public void setCredentials(List<ICredential> credentials) {
    // Stores the reference as given. Null is accepted because the getter replaces it on the next
    // access.
    this.credentials = credentials;

  }

  @Override
  public List<ICredential> getCredentials() {
    // A null field becomes a new empty list, so callers always get the live list and never null.
    if (credentials == null) {
      credentials = new ArrayList<>();
    }

    return credentials;
  }

  @Override
  public void addCredential(ICredential credential) {
    // Goes through getCredentials, so the list exists before the add even if setCredentials was
    // never called or was given null.
    getCredentials().add(credential);

  }

  @Override
  public void removeCredential(ICredential credential) {
    // Also goes through getCredentials. It removes the first equal element, and an absent one
    // leaves the list unchanged.
    getCredentials().remove(credential);

  }

  @Override
  public boolean isConfirmPrint() {
    return confirmPrint;
  }

  @Override
  public void setConfirmPrint(boolean confirmPrint) {
    this.confirmPrint = confirmPrint;
  }

  @Override
  public boolean isAcceptGbt() {
    return acceptGbt;
  }

  @Override
  public boolean isAcceptLicense() {
    return acceptLicense;
  }

  @Override
  public boolean isAcceptPrivacy() {
    return acceptPrivacy;
  }

  @Override
  public void setAcceptGbt(boolean acceptGbt) {
    this.acceptGbt = acceptGbt;

  }

  @Override
  public void setAcceptLicense(boolean acceptLicense) {
    this.acceptLicense = acceptLicense;

  }

  @Override
  public void setAcceptPrivacy(boolean acceptPrivacy) {
    this.acceptPrivacy = acceptPrivacy;

  }

  @Override
  public void setOrganization(Boolean organization) {
    this.organization = organization;
  }

  @Override
  public Boolean getOrganization() {
    return organization;
  }

  @Override
  public String getOrganizationCgmId() {
    return organizationCgmId;
  }

  @Override
  public void setOrganizationCgmId(String organizationCgmId) {
    this.organizationCgmId = organizationCgmId;
  }

  @Override
  public String getActingPrimarySystem() {
    return actingPrimarySystem;
  }

  @Override
  public void setActingPrimarySystem(String actingPrimarySystem) {
    this.actingPrimarySystem = actingPrimarySystem;
  }

  @Override
  public ICountry getRegion() {
    return region;
  }

  @Override
  public void setRegion(ICountry region) {
    this.region = region;
  }

  @Override
  public String getRegisteringInstitutionCgmNumber() {
    return registeringInstitutionCgmNumber;
  }

  @Override
  public void setRegisteringInstitutionCgmNumber(String registeringInstitutionCgmNumber) {
    this.registeringInstitutionCgmNumber = registeringInstitutionCgmNumber;
  }

  @Override
  public IClient getActingSamClient() {
    return actingSamClient;
  }

  @Override
  public void setActingSamClient(IClient actingSamClient) {
    this.actingSamClient = actingSamClient;
  }

  @Override
  public String getIdentifierOfDesiredCMT() {
    return identifierOfDesiredCMT;
  }

  @Override
  public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
    this.identifierOfDesiredCMT = identifierOfDesiredCMT;
  }
}
