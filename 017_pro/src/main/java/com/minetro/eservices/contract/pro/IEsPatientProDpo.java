/*
 * Declares the contract for a patient record on top of IEsEntityRelatedDpo: gender, names, title,
 * salutation, contact data, birthday, the cg number and uid, and insurance details, each as a
 * get/set pair. Two properties, getFullName and getVnNn, have no setter and are built from the
 * name properties.
 */
package com.minetro.eservices.contract.pro;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import org.joda.time.LocalDate;

public interface IEsPatientProDpo
extends IEsEntityRelatedDpo
{
 String getCgNumber();

 String getCgUid();

 // EsGender

 EsGender getGender();

 // String --------------------------------------------------------------------------------
 String getFirstname();

 String getSurname();

 String getEmail();

 String getPhone();

 // LocalDate -----------------------------------------------------------------------------
 LocalDate getBirthday();

 /**
  * The setters below mirror the getters above and are grouped by value type in the same way.
  */
 void setGender(EsGender gender);

 // String
 void setFirstname(String firstname);

 void setSurname(String surname);

 void setEmail(String email);

 void setPhone(String phone);

 // LocalDate
 void setBirthday(LocalDate birthday);

 // String
 void setCgNumber(String cgNumber);

 void setCgUid(String cgUid);

 void setTitle(String title);

 String getTitle();

 void setSalutation(String salutation);

 String getSalutation();

 /**
  * Mobile phone is its own property, separate from phone, even though the parameter is named
  * phone.
  */
 void setMobilePhone(String phone);

 String getMobilePhone();
 
 
 // --- Insurance ---------------------------------------------------------------------------

     boolean isPrivateInsured();
     /**
      * A primitive boolean, so an implementation backed by a field reads false until it is set,
      * and it can never be null.
      */
     void setPrivateInsured(boolean privateInsured);

     String getInsurantNumber();
     void setInsurantNumber(String insurantNumber);

     /**
      * Holds an IInsurantStatus object rather than a string, unlike the other insurance
      * properties.
      */
     IInsurantStatus getInsurantStatus();
     void setInsurantStatus(IInsurantStatus insurantStatus);

     String getHealthInsuranceNumber();
     void setHealthInsuranceNumber(String healthInsuranceNumber);

     String getRegionalHealthInsuranceNumber();
     void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber);

     String getHealthInsuranceName();
     void setHealthInsuranceName(String healthInsuranceName);

     String getRegionalUniqueInsurantNumber();
     void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber);

 // Derivierte Properties -----------------------------------------------------------------

     String getFullName();

     /**
      * Like getFullName it is read-only and derived; EsPatientProDpo builds it from the first name
      * and surname only, leaving out the title.
      */
     String getVnNn();
}
