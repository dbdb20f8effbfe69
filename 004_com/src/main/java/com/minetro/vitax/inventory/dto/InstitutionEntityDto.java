/*
 * Holds one institution's record behind the IInstitution interface: ids, type, names, registry
 * numbers, phone, address, responsible person, authorised HCP users, child institutions and
 * contact details. Setters store values as given. The getters for contact details, authorised
 * users and child institutions create an empty list on first read and return the live list. The
 * four-argument constructor and addContactDetail/removeContactDetail work through these getters
 * and setters rather than the fields. getFullName and getVxUid derive their values from other
 * getters. Child institutions are IInstitution too, so one instance can hold others nested below
 * it.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IHcp;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IPatientContract;
import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 
 * POJO to manage the information of an institution
 * 
 */
public class InstitutionEntityDto extends Dto implements IInstitution {

  private static final long        serialVersionUID   = -52150432138644110L;

  private UUID                     vxInstitutionUid;

  private String                   vxInstitutionNumber;

  private IInstitutionType         institutionType;

  private String                   shortName;

  private String                   longName;

  private String                   bsnr;

  private String                   mainPhoneNumber;

  private List<IContactDetails> contactDetails;

  private List<IHcp> authorisedUsers;

  private IAddress                 address;

  private String                   iknr;

  private String                   responsiblePerson;

  private String                   kvabrnr;

  private List<IInstitution> childInstitutions;

  private String                   usNationalProviderId;
  
  private List<IPatientContract> institutionContracts;

  /**
   * Leaves every field null, the address included.
   */
  public InstitutionEntityDto() {

  }


  /**
   * Builds an institution with only names and a location. It sets both names, attaches an
   * AddressEntityDto and writes zip and city onto it; every other field and address part stays
   * unset.
   */
  public InstitutionEntityDto(String longName, String shortName, String zip, String city) {
    setLongName(longName);
    setShortName(shortName);
 // On a new object the address is still null, so this branch creates it. Without it, the zip and
 // city calls below would dereference null.
 if (getAddress() == null) {
      setAddress(new AddressEntityDto());
    }
    getAddress().setZip(zip);
    getAddress().setCity(city);

  }


  @Override
  public UUID getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  @Override
  public void setVxInstitutionUid(UUID vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  @Override
  public String getVxInstitutionNumber() {
    return vxInstitutionNumber;
  }

  @Override
  public void setVxInstitutionNumber(String vxInstitutionNumber) {
    this.vxInstitutionNumber = vxInstitutionNumber;
  }

  @Override
  public IInstitutionType getInstitutionType() {
    return institutionType;
  }

  @Override
  public void setInstitutionType(IInstitutionType institutionType) {
    this.institutionType = institutionType;
  }

  @Override
  public String getShortName() {
    return shortName;
  }

  @Override
  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  @Override
  public String getLongName() {
    return longName;
  }

  @Override
  public void setLongName(String longName) {
    this.longName = longName;
  }

  @Override
  public String getBsnr() {
    return bsnr;
  }

  @Override
  public void setBsnr(String bsnr) {
    this.bsnr = bsnr;
  }

  @Override
  public String getMainPhoneNumber() {
    return mainPhoneNumber;
  }

  @Override
  public void setMainPhoneNumber(String mainPhoneNumber) {
    this.mainPhoneNumber = mainPhoneNumber;
  }

  @Override
  public List<IContactDetails> getContactDetails() {
    // Never returns null: a missing list, whether never set or set to null, is replaced by an
    // empty one. Callers get the stored list, not a copy, so their changes affect this object.
    if (contactDetails == null) {
      contactDetails = new ArrayList<IContactDetails>();
    }
    return contactDetails;
  }

  @Override
  public void setContactDetails(List<IContactDetails> contactDetails) {
    this.contactDetails = contactDetails;
  }

  @Override
  public List<IHcp> getAuthorisedUsers() {
    // Applies the same lazy creation as getContactDetails, so it never returns null.
    if (authorisedUsers == null) {
      authorisedUsers = new ArrayList<IHcp>();
    }
    return authorisedUsers;
  }

  @Override
  public void setAuthorisedUsers(List<IHcp> authorisedUsers) {
    this.authorisedUsers = authorisedUsers;
  }

  @Override
  public IAddress getAddress() {
    return address;
  }

  @Override
  public void setAddress(IAddress address) {
    this.address = address;
  }

  @Override
  public String getIknr() {
    return iknr;
  }

  @Override
  public void setIknr(String iknr) {
    this.iknr = iknr;
  }

  @Override
  public String getResponsiblePerson() {
    return responsiblePerson;
  }

  @Override
  public void setResponsiblePerson(String responsiblePerson) {
    this.responsiblePerson = responsiblePerson;
  }

  @Override
  public String getKvabrnr() {
    return kvabrnr;
  }

  @Override
  public void setKvabrnr(String kvabrnr) {
    this.kvabrnr = kvabrnr;
  }

  @Override
  public List<IInstitution> getChildInstitutions() {
    if (childInstitutions == null) {
      childInstitutions = new ArrayList<IInstitution>();
    }
    return childInstitutions;
  }

  @Override
  public void setChildInstitutions(List<IInstitution> childInstitutions) {
    this.childInstitutions = childInstitutions;
  }


  @Override
  public void addContactDetail(IContactDetails contactDetail) {
    // Goes through getContactDetails, so adding works even when no list has been set yet.
    getContactDetails().add(contactDetail);
    
  }


  @Override
  public void removeContactDetail(IContactDetails contactDetail) {
    // Removes only the first equal entry; an entry that is not present is ignored.
    getContactDetails().remove(contactDetail);
    
  }


  @Override
  public String getFullName() {
    // The short name wins when it is non-null and non-empty; otherwise the long name is returned,
    // even if it is null. Example: a short name of "" and a long name of "City Clinic" gives "City
    // Clinic". A short name of " " is not empty, so it is returned unchanged.
    if (getShortName() != null && !getShortName().isEmpty()) {
      return getShortName();
    }
    return getLongName();

  }


  @Override
  public UUID getVxUid() {
    return getVxInstitutionUid();
  }


  @Override
  public String getUsNationalProviderId() {
    return usNationalProviderId;
  }


  @Override
  public void setUsNationalProviderId(String providerId) {
    this.usNationalProviderId = providerId;
    
  }


  @Override
  @Deprecated
  public List<IPatientContract> getInstitutionContracts() {
    // Returns null until set, because this getter does not create a list.
    return institutionContracts;
  }


  @Override
  @Deprecated
  public void setInstitutionContracts(List<IPatientContract> institutionContracts) {
    this.institutionContracts = institutionContracts;
  }
}
