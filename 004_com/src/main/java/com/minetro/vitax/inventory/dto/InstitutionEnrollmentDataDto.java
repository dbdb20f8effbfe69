/*
 * Carries the inputs of an institution enrollment request: the institution id, action code,
 * consent flags, contract module id, credentials, acting system and client, region, enrolling
 * institution number, a processing-completed flag and a desired identifier. Values pass through
 * setters and getters with no checks. Two pairs of accessors,
 * getVxInstitutionUid/setVxInstitutionUid and getInstitutionUid/setInstitutionUid, read and write
 * the same institutionUid field, so either pair sees an update made through the other.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IInstitutionEnrollmentData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class InstitutionEnrollmentDataDto extends Dto implements IInstitutionEnrollmentData {

  private static final long     serialVersionUID = 1L;

  /**
   * The three consent flags start as false rather than null, so an unset request reads as not
   * accepted. They are still Boolean, so a caller can set them to null.
   */
  private Boolean            acceptGbt        = false;

  private String                institutionUid;

  private String                actionCode;

  private Boolean               acceptPrivacy    = false;

  private Boolean               confirmPrint     = false;

  private String                contractModuleUid;

  /**
   * Created once when the object is built. getCredentials returns this field with no null check,
   * so it returns null after setCredentials(null).
   */
  private List<ICredential>     credentials      = new ArrayList<>();

  private String                actingPrimarySystem;

  private IClient               actingSamClient;

  private ICountry              region;

  private String                enrollingInstitutionCgmNumber;

  /**
   * Has no default, so it reads null until set, unlike the consent flags.
   */
  private Boolean                processingCompleted;

  private String                identifierOfDesiredCMT;

  @Override
  public String getVxInstitutionUid() {
    // Reads the same field as getInstitutionUid.
    return institutionUid;
  }

  @Override
  public void setVxInstitutionUid(String number) {
    // Writes institutionUid, the same field that setInstitutionUid writes, so whichever call runs
    // last wins.
    this.institutionUid = number;
  }



  @Override
  public void addCredential(ICredential credential) {
    // Adds to the stored list directly, so the list must be non-null. After setCredentials, the
    // caller's own list is the one that grows.
    credentials.add(credential);

  }

  @Override
  public List<ICredential> getCredentials() {
    return credentials;
  }
  @Override
  public void removeCredential(ICredential credential) {
    // Removes only the first element equal to the argument and makes no change if none matches.
    credentials.remove(credential);

  }
  @Override
  public void setCredentials(List<ICredential> credentials) {
    this.credentials = credentials;
  }

  @Override
  public void setConfirmPrint(Boolean confirmPrint) {
    this.confirmPrint = confirmPrint;
  }



  @Override
  public Boolean getConfirmPrint() {
    return confirmPrint;
  }



  @Override
  public Boolean getAcceptGbt() {
    return acceptGbt;
  }

  @Override
  public void setAcceptGbt(Boolean acceptGbt) {
    this.acceptGbt = acceptGbt;
  }

  @Override
  public void setAcceptPrivacy(Boolean acceptPrivacy) {
    this.acceptPrivacy = acceptPrivacy;

  }
  @Override
  public String getInstitutionUid() {
    return institutionUid;
  }

  @Override
  public void setInstitutionUid(String institutionUid) {
    this.institutionUid = institutionUid;
  }

  @Override
  public String getActionCode() {
    return actionCode;
  }

  @Override
  public void setActionCode(String actionCode) {
    this.actionCode = actionCode;
  }
  @Override
  public String getContractModuleUid() {
    return contractModuleUid;
  }

  @Override
  public void setContractModuleUid(String contractModuleUid) {
    this.contractModuleUid = contractModuleUid;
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
  public ICountry getRegion() {
    return region;
  }

  @Override
  public void setRegion(ICountry region) {
    this.region = region;
  }

  @Override
  public Boolean getAcceptPrivacy() {
    return acceptPrivacy;
  }

  @Override
  public String getEnrollingInstitutionCgmNumber() {
    return enrollingInstitutionCgmNumber;
  }

  @Override
  public void setEnrollingInstitutionCgmNumber(String enrollingInstitutionCgmNumber) {
    this.enrollingInstitutionCgmNumber = enrollingInstitutionCgmNumber;
  }

  @Override
  public Boolean getProcessingCompleted() {
    return processingCompleted;
  }

  @Override
  public void setProcessingCompleted(Boolean processingCompleted) {
    this.processingCompleted = processingCompleted;
  }

  @Override
  public String getIdentifierOfDesiredCMT() {
    return identifierOfDesiredCMT;
  }

  @Override
  public void setIdentifierOfDesiredCMT(String identifierOfDesiredCMT) {
    this.identifierOfDesiredCMT = identifierOfDesiredCMT;
  }

  @Override
  public String getActingPrimarySystem() {
    return actingPrimarySystem;
  }

  @Override
  public void setActingPrimarySystem(String actingPrimarySystem) {
    this.actingPrimarySystem = actingPrimarySystem;
  }


}
