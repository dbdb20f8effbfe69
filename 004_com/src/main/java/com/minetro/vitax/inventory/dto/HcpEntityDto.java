/*
 * Holds one healthcare professional's record as a mutable bean behind the IHcp interface:
 * identifiers, name parts, address, birth date, gender, provider ids, status flags and several
 * lists. Callers fill it through setters and read it through getters, and no accessor validates
 * its input. The getters for lanrs, specialities and contact details create an empty ArrayList on
 * first read, so callers may add to the returned list and the change lands in this object.
 * getFullName and getVxUid are built from other getters rather than from stored fields.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IHcp;
import com.minetro.vitax.inventory.dto.api.ILanrNumber;
import com.minetro.vitax.inventory.dto.api.IPatientContract;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HcpEntityDto extends Dto implements IHcp {

  private static final long   serialVersionUID = 3560470344753077487L;

  private UUID                vxHcpUid;

  private String              vxHcpNumber;

  private String              salutation;

  private String              title;

  private String              firstName;

  private String              middleName;

  private String              lastName;

  private IAddress            address;

  /**
   * Starts as true, so a new instance reports itself as an HCP until setHcp(false) is called.
   */
  private boolean             hcp              = true;

  private List<ILanrNumber>   lanrs;

  private List<ISpecialisation> specialities;

  private List<IContactDetails> contactDetails;

  private Date                dateOfBirth;

  private IGender             gender;

  private String              suffix;

  private String              usNationalProviderId;
  
  /**
   * Confirmed and registered use the Boolean wrapper, so null is a third state meaning not set,
   * and unboxing a null into a boolean throws NullPointerException.
   */
  private Boolean             confirmed;
  
  private Boolean             registered;
  
  private List<IPatientContract> hcpContracts;

  @Override
  public UUID getVxHcpUid() {
    return vxHcpUid;
  }

  @Override
  public void setVxHcpUid(UUID vxHcpUid) {
    this.vxHcpUid = vxHcpUid;
  }

  @Override
  public String getVxHcpNumber() {
    return vxHcpNumber;
  }

  @Override
  public void setVxHcpNumber(String vxHcpNumber) {
    this.vxHcpNumber = vxHcpNumber;
  }

  @Override
  public String getSalutation() {
    return salutation;
  }

  @Override
  public void setSalutation(String salutation) {
    this.salutation = salutation;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String getFirstName() {
    return firstName;
  }

  @Override
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  @Override
  public String getMiddleName() {
    return middleName;
  }

  @Override
  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  @Override
  public String getLastName() {
    return lastName;
  }

  @Override
  public void setLastName(String lastName) {
    this.lastName = lastName;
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
  public boolean isHcp() {
    return hcp;
  }

  @Override
  public void setHcp(boolean hcp) {
    this.hcp = hcp;
  }

  @Override
  public List<ILanrNumber> getLanrs() {
    // A null field, whether never set or set to null, becomes a new empty list here, so this
    // getter never returns null. The caller gets the stored list itself, not a copy, so adds and
    // removes on it change this object.
    if (lanrs == null) {
      lanrs = new ArrayList<ILanrNumber>();
    }
    return lanrs;
  }


  @Override
  public void setLanrs(List<ILanrNumber> lanrs) {
    // Stores the caller's list reference as given, so later changes to that list show up here;
    // null is accepted because the getter replaces it on the next read.
    this.lanrs = lanrs;
  }

  @Override
  public List<ISpecialisation> getSpecialities() {
    // Works like getLanrs: it never returns null, and the returned list is the live field.
    if (specialities == null) {
      specialities = new ArrayList<ISpecialisation>();
    }
    return specialities;
  }

  @Override
  public void setSpecialities(List<ISpecialisation> specialities) {
    this.specialities = specialities;
  }

  @Override
  public List<IContactDetails> getContactDetails() {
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
  public UUID getVxUid() {
    // Reads through the getter rather than the field, so the generic id always matches the HCP id,
    // even in a subclass that overrides getVxHcpUid.
    return getVxHcpUid();
  }

  @Override
  public String getFullName() {
    // Only title, first name and last name are passed to the inherited appendWords, in that order.
    // Middle name, salutation and suffix are never part of the full name.
    return appendWords(getTitle(), getFirstName(), getLastName());
  }


  @Override
  public Date getDateOfBirth() {
    return dateOfBirth;
  }

  @Override
  public IGender getGender() {
    return gender;
  }

  @Override
  public String getSuffix() {
    return suffix;
  }

  @Override
  public String getUsNationalProviderId() {
    return usNationalProviderId;
  }

  @Override
  public void setDateOfBirth(Date date) {
    this.dateOfBirth = date;
    
  }

  @Override
  public void setGender(IGender gender) {
    this.gender = gender;
    
  }

  @Override
  public void setSuffix(String suffix) {
    this.suffix = suffix;
    
  }

  @Override
  public void setUsNationalProviderId(String providerId) {
    this.usNationalProviderId = providerId;
    
  }
  
  @Override
  public Boolean getConfirmed() {
    return confirmed;
  }

  @Override
  public void setConfirmed(Boolean confirmed) {
    this.confirmed = confirmed;
  }

  @Override
  public Boolean getRegistered() {
    return registered;
  }
  
  @Override
  public void setRegistered(Boolean registered) {
    this.registered = registered;
  }

  @Override
  @Deprecated
  public List<IPatientContract> getHcpContracts() {
    // Unlike the other list getters, this one does not create a list, so it returns null until
    // setHcpContracts is called.
    return hcpContracts;
  }

  @Override
  @Deprecated
  public void setHcpContracts(List<IPatientContract> hcpContracts) {
    this.hcpContracts = hcpContracts;
  }

}
