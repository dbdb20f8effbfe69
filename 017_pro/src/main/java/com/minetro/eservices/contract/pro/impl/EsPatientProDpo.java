/*
 * Holds one patient as plain fields behind the IEsPatientProDpo accessors and takes its
 * entity-related part from AbstractEsEntityRelatedDpo. Each getter and setter reads or overwrites
 * one field without checks or copying. The two derived names are not stored: getFullName and
 * getVnNn build a new string on each call from the values the title, first name and surname
 * getters return at that moment.
 */
package com.minetro.eservices.contract.pro.impl;

import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;
import com.minetro.vitax.util.StringTools;

import org.joda.time.LocalDate;

public class EsPatientProDpo
extends AbstractEsEntityRelatedDpo
implements IEsPatientProDpo
{
 // Static ----------------------------------------------------------------------------
 private static final long serialVersionUID = 5451312115579280348L;

 // gender ----------------------------------------------------------------------------
 private EsGender gender;

 // String
 private String   firstname;
 private String   surname;
 private String   email;
 private String   phone;
 /**
  * Separate from phone; setMobilePhone writes only to this field.
  */
 private String mobilePhone;

 // LocalDate -------------------------------------------------------------------------
 private LocalDate                                   birthday;

 // String ----------------------------------------------------------------------------
 private String  cgNumber;
 private String  cgUid;
 private String  title;
 private String  salutation;
 
 /**
  * Primitive, so it is false until setPrivateInsured(true) is called, and unlike the other
  * insurance fields it can never be null.
  */
 private boolean privateInsured;
 private String insurantNumber;
 /**
  * An object reference, unlike the string insurance fields; it is null until set.
  */
 private IInsurantStatus insurantStatus;
 private String healthInsuranceNumber;
 private String regionalHealthInsuranceNumber;
 private String healthInsuranceName;
 private String regionalUniqueInsurantNumber;
     
 @Override
 public LocalDate getBirthday()
 {
  return birthday;
 }

 @Override
 public void setBirthday(final LocalDate value)
 {
  // Stored as given; no check against today's date or against any other field.
  birthday = value;
 }

 @Override
 public String getEmail()
 {
  return email;
 }

 @Override
 public void setEmail(final String value)
 {
  email = value;
 }

 @Override
 public String getFirstname()
 {
  return firstname;
 }

 @Override
 public EsGender getGender()
 {
  return gender;
 }

 @Override
 public String getPhone()
 {
  return phone;
 }

 @Override
 public void setPhone(final String value)
 {
  phone = value;
 }

 @Override
 public String getSurname()
 {
  return surname;
 }

 @Override
 public void setFirstname(final String value)
 {
  firstname = value;
 }

 @Override
 public void setGender(final EsGender value)
 {
  gender = value;
 }

 @Override
 public void setSurname(final String value)
 {
  surname = value;
 }

 // ----------------------------------------------------------------------------------------

 @Override
 public String getCgUid()
 {
  return cgUid;
 }

 @Override
 public void setCgUid(final String value)
 {
  cgUid = value;
 }

 @Override
 public String getCgNumber()
 {
  return cgNumber;
 }

 @Override
 public void setCgNumber(String cgNumber)
 {
  this.cgNumber = cgNumber;
 }

 @Override
 public void setTitle(String title)
 {
  this.title = title;
 }

 @Override
 public String getTitle()
 {
  return title;
 }

 @Override
 public void setSalutation(String salutation)
 {
  this.salutation = salutation;
 }

 @Override
 public String getSalutation()
 {
  return salutation;
 }

 @Override
 public void setMobilePhone(String phone)
 {
  // Writes mobilePhone only, even though the parameter is named phone; the phone field is
  // untouched.
  this.mobilePhone = phone;
 }

 @Override
 public String getMobilePhone()
 {
  return mobilePhone;
 }

 @Override
 public boolean isPrivateInsured()
 {
  return privateInsured;
 }

 @Override
 public void setPrivateInsured(boolean privateInsured)
 {
  this.privateInsured = privateInsured;
 }

 @Override
 public String getInsurantNumber()
 {
  return insurantNumber;
 }

 @Override
 public void setInsurantNumber(String insurantNumber)
 {
  this.insurantNumber = insurantNumber;
 }

 @Override
 public IInsurantStatus getInsurantStatus()
 {
  return insurantStatus;
 }

 @Override
 public void setInsurantStatus(IInsurantStatus insurantStatus)
 {
  this.insurantStatus = insurantStatus;
 }

 @Override
 public String getHealthInsuranceNumber()
 {
  return healthInsuranceNumber;
 }

 @Override
 public void setHealthInsuranceNumber(String healthInsuranceNumber)
 {
  this.healthInsuranceNumber = healthInsuranceNumber;
 }

 @Override
 public String getRegionalHealthInsuranceNumber()
 {
  return regionalHealthInsuranceNumber;
 }

 @Override
 public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber)
 {
  this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
 }

 @Override
 public String getHealthInsuranceName()
 {
  return healthInsuranceName;
 }

 @Override
 public void setHealthInsuranceName(String healthInsuranceName)
 {
  this.healthInsuranceName = healthInsuranceName;
 }

 @Override
 public String getRegionalUniqueInsurantNumber()
 {
  return regionalUniqueInsurantNumber;
 }

 @Override
 public void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber)
 {
  this.regionalUniqueInsurantNumber = regionalUniqueInsurantNumber;
 }
 // ----------------------------------------------------------------------------------------

 @Override
 public String getFullName()
 {
  // A new builder on each call and nothing cached, so a setter call made just before is reflected
  // at once.
  final StringBuilder b = new StringBuilder();

  // Parts are appended in the order title, first name, surname, each through
  // StringTools.appendWord; any separator and any handling of null or empty parts come from that
  // helper. The getters are called rather than the fields, so a subclass that overrides them
  // changes the result.
  StringTools.appendWord(b, getTitle());
  StringTools.appendWord(b, getFirstname());
  StringTools.appendWord(b, getSurname());

  // StringBuilder.toString never returns null; if nothing was appended, the result is an empty
  // string.
  return b.toString();
 }

 @Override
 public String getVnNn()
 {
  // Built the same way as getFullName but without the title.
  final StringBuilder b = new StringBuilder();

  // First name then surname, each through appendWord, so the order here fixes the order in the
  // result.
  StringTools.appendWord(b, getFirstname());
  StringTools.appendWord(b, getSurname());

  // Returns an empty string rather than null when neither part added anything.
  return b.toString();
 }
}
