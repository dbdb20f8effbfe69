/*
 * Carries the inputs of an HCP registration request: the HCP id as a string, consent flags, a list
 * of credentials, the acting system and client, a region and a desired identifier. Every value
 * passes through a plain setter and getter. Only the credential list gets extra handling: it is
 * created when the object is built, created again on read if it was set to null, and add and
 * remove helpers work on the stored list.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.inventory.dto.api.IHcpRegistrationData;
import com.minetro.vitax.inventory.dto.catalog.api.IClient;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HcpRegistrationDataDto extends Dto implements IHcpRegistrationData {

  private static final long     serialVersionUID = 1L;

  private String                regInstVxNumber;

  private String                vxHcpUid;

  /**
   * Starts as an empty list, so addCredential works on a new instance without a prior
   * setCredentials call.
   */
  private List<ICredential>     credentialDtos   = new ArrayList<>();

  private Boolean               acceptGbt;

  private Boolean               acceptPrivacy;

  private Boolean               confirmPrint;

  private String                actingPrimarySystem;

  private String                actionCode;

  private String                identifierOfDesiredCMT;

  private ICountry              region;

  private IClient               actingSamClient;

  @Override
  public String getRegInstVxNumber() {
    return regInstVxNumber;
  }

  @Override
  public void setRegInstVxNumber(String regInstVxNumber) {
    this.regInstVxNumber = regInstVxNumber;
  }


  @Override
  public void setCredentials(List<ICredential> credentialDtos) {
    // Keeps the caller's list as given, so the add and remove helpers then change that same list.
    this.credentialDtos = credentialDtos;

  }

  @Override
  public List<ICredential> getCredentials() {
    // A null here means setCredentials(null) was called; a new empty list replaces it, so this
    // getter never returns null.
    if (credentialDtos == null) {
      credentialDtos = new ArrayList<>();
    }
    return credentialDtos;
  }
  @Override
  public void addCredential(ICredential credential) {
    // Uses the field directly rather than getCredentials, so it needs the list to be non-null when
    // it runs.
    credentialDtos.add(credential);

  }

  @Override
  public void removeCredential(ICredential credential) {
    // List.remove(Object) drops only the first element equal to the argument and does nothing if
    // none matches.
    credentialDtos.remove(credential);

  }

  @Override
  public String getVxHcpUid() {
    return vxHcpUid;
  }

  @Override
  public void setVxHcpUid(String uid) {
    this.vxHcpUid = uid;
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
  public Boolean getAcceptPrivacy() {
    return acceptPrivacy;
  }

  @Override
  public void setAcceptPrivacy(Boolean acceptPrivacy) {
    this.acceptPrivacy = acceptPrivacy;
  }

  @Override
  public Boolean getConfirmPrint() {
    return confirmPrint;
  }

  @Override
  public void setConfirmPrint(Boolean confirmPrint) {
    this.confirmPrint = confirmPrint;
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
  public String getActionCode() {
    return actionCode;
  }

  @Override
  public void setActionCode(String actionCode) {
    this.actionCode = actionCode;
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
  public ICountry getRegion() {
    return region;
  }

  @Override
  public void setRegion(ICountry region) {
    this.region = region;
  }

  @Override
  public IClient getActingSamClient() {
    return actingSamClient;
  }

  @Override
  public void setActingSamClient(IClient actingSeamClient) {
    this.actingSamClient = actingSeamClient;
  }
}
