/*
 * Property contract for a patient record. It holds personal data (gender, salutation, title,
 * names, a Joda LocalDate birthday and an address), email, phone and mobile strings, an
 * identification flag with a list of institutions, and insurance fields. It declares only getter
 * and setter pairs over the uid and object-version contract.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.entity.api.EsGender;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import java.util.List;

import org.joda.time.LocalDate;

public interface IEsPatientDpo extends IEsEntityRelatedDpo {

    public String getCgUid();

    public EsGender getGender();

    public String getSalutation();

    public String getFirstname();

    public String getSurname();

    public String getEmail();

    public String getPhone();

    public String getMobilePhone();

    /**
     * A Joda LocalDate holds a day with no time of day and no zone.
     */
    public LocalDate getBirthday();

    public IAddress getAddress();

    public String getTitle();

    public void setGender(EsGender gender);

    public void setSalutation(String salutation);

    public void setFirstname(String firstname);

    public void setSurname(String surname);

    public void setEmail(String email);

    public void setPhone(String phone);

    public void setMobilePhone(String mobilePhone);

    public void setBirthday(LocalDate birthday);

    public void setCgUid(String cgUid);

    /**
     * The identified flag and the identified-institutions list are separate properties; this
     * contract does not tie one to the other.
     */
    public boolean isIdentified();

    public void setIdentified(boolean identified);

    public List<String> getIdentifiedInstitutions();

    public void setIdentifiedInstitutions(List<String> identifiedInstitutions);

    public void setAddress(IAddress address);

    public void setTitle(String title);

    public String getCgmLifeKey();

    public void setCgmLifeKey(String cgmLifeKey);

    /**
     * Because the accessor starts with is, DpoTools.nullFieldsExcept rejects privateInsured as a
     * field to keep, since it looks for getPrivateInsured; the primitive setter is never nulled
     * there anyway.
     */
    public boolean isPrivateInsured();

    public void setPrivateInsured(boolean privateInsured);

    /**
     * Insurant number
     */
    public String getInsurantNumber();

    public void setInsurantNumber(String insurantNumber);

    /**
     * Insurant status
     */
    public IInsurantStatus getInsurantStatus();

    public void setInsurantStatus(IInsurantStatus insurantStatus);

    /**
     * Health insurance number
     */
    public String getHealthInsuranceNumber();

    public void setHealthInsuranceNumber(String healthInsuranceNumber);

    /**
     * Regional health insurance number
     */
    public String getRegionalHealthInsuranceNumber();

    public void setRegionalHealthInsuranceNumber(String regionalHealthInsuranceNumber);

    /**
     * Health insurance name
     */
    public String getHealthInsuranceName();

    public void setHealthInsuranceName(String healthInsuranceName);

    /**
     * Regional unique insurant number
     */
    public String getRegionalUniqueInsurantNumber();

    public void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber);

    /**
     *  returns true iff the user has confirmed the EService Contract,
     */
    public boolean getHasEServiceContract();

    /**
     * This boolean uses a get accessor, unlike isIdentified and isPrivateInsured, so
     * DpoTools.nullFieldsExcept accepts hasEServiceContract as a field to keep.
     */
    public void setHasEServiceContract(boolean hasEServiceContract);

}
