/*
 * Holds one patient profile as a mutable bean behind IPatient: personal data, nationality, gender,
 * address, contact details, insurance data, login name, picture data and contracts, each kept in
 * its own field and read or replaced through a getter and setter pair. Setters store the passed
 * reference as is, so a caller that keeps a reference to a list, date or nested object shares it
 * with this instance. Only two members derive a value: getVxUid returns the patient UID and
 * getFullName joins title, first and last name. The contact list is created lazily on read while
 * the contract list is not, and the single-contract accessors require that list to hold at most
 * one entry.
 */
package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.annotation.IgnoreLocalisationInjection;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientContract;
import com.minetro.vitax.inventory.dto.api.IPictureContent;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInsurantStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Data representation of a VITAX patient-profile.
 */
public class PatientEntityDto extends Dto implements IPatient {
    /**
     * Fixed serialization version id; changing it makes instances serialized under the old value
     * unreadable by this class.
     */
    private static final long serialVersionUID = 1109347820718614966L;

    /**
     * Identifier of the patient as a UUID and the value getVxUid returns, unlike
     * PatientRegistrationDataDto, which keeps the patient UID as a String.
     */
    private UUID vxPatientUid;

    /**
     * Kept separate from the UUID; neither value is derived from the other anywhere in this class.
     */
    private String vxPatientNumber;

    private String salutation;

    private String title;

    private String firstName;

    private String middleName;

    private String lastName;

    private ICountry nationality;

    private Date birthday;

    private IGender gender;

    /**
     * Nested address object, held by reference and possibly null; nothing here creates a default.
     */
    private IAddress address;

    /**
     * Stays null until getContactDetails is first called or a list is set, so read it only through
     * the getter.
     */
    private List<IContactDetails> contactDetails;

    private String insurantNumber;

    private IInsurantStatus insurantStatus;

    private String healthInsuranceNumber;

    private String regionalHealthInsuranceNumber;

    private String username;

    private String healthInsuranceName;

    /**
     * Primitive, so it reads false until set and can never be null, unlike the other insurance
     * fields.
     */
    private boolean privateInsured;

    private String pictureMimeType;

    /**
     * Deprecated picture content; pictureMimeType is a separate field and is not changed when this
     * one is set.
     */
    @Deprecated
    private IPictureContent picture;

    private String suffix;

    private String socialSecurityNumber;

    /**
     * May be null or hold several contracts; the single-contract accessors below treat a null or
     * empty list as no contract and reject more than one.
     */
    private List<IPatientContract> patientContracts;

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getVxPatientUid()
     */
    @Override
    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    /**
     * Changing this also changes what getVxUid returns, since that getter reads through
     * getVxPatientUid.
     */
    @Override
    public void setVxPatientUid(UUID vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getVxPatientNumber()
     */
    @Override
    public String getVxPatientNumber() {
        return vxPatientNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setVxPatientNumber(java.lang.String)
     */
    @Override
    public void setVxPatientNumber(String vxPatientNumber) {
        this.vxPatientNumber = vxPatientNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getSalutation()
     */
    @Override
    public String getSalutation() {
        return salutation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setSalutation(java.lang.String)
     */
    @Override
    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getTitle()
     */
    @Override
    public String getTitle() {
        return title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setTitle(java.lang.String)
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getFirstName()
     */
    @Override
    public String getFirstName() {
        return firstName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setFirstName(java.lang.String)
     */
    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getMiddleName()
     */
    @Override
    public String getMiddleName() {
        return middleName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setMiddleName(java.lang.String)
     */
    @Override
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getLastName()
     */
    @Override
    public String getLastName() {
        return lastName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setLastName(java.lang.String)
     */
    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getNationality()
     */
    @Override
    public ICountry getNationality() {
        return nationality;
    }

    /**
     * Takes a catalog country object, not a country code string.
     */
    @Override
    public void setNationality(ICountry nationality) {
        this.nationality = nationality;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getBirthday()
     */
    @Override
    public Date getBirthday() {
        return birthday;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setBirthday(java.util.Date)
     */
    @Override
    public void setBirthday(Date birthday) {
        // Stores the given Date object itself, so later changes the caller makes to that Date show
        // up here.
        this.birthday = birthday;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getGender()
     */
    @Override
    public IGender getGender() {
        return gender;
    }

    @Override
    public void setGender(IGender gender) {
        this.gender = gender;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getAddress()
     */
    @Override
    public IAddress getAddress() {
        return address;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setAddress(com.minetro.vitax.inventory.dto.api.IAddress)
     */
    @Override
    public void setAddress(IAddress address) {
        this.address = address;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getContactDetails()
     */
    @Override
    public List<IContactDetails> getContactDetails() {
        // Created on first read so callers can add entries to the returned list directly; a
        // setContactDetails(null) is undone on the next read, which yields a new empty list.
        if (contactDetails == null) {
            contactDetails = new ArrayList<>();
        }
        // Returns the live list, not a copy, so changes the caller makes alter this patient's
        // contact details.
        return contactDetails;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setContactDetails(java.util.List)
     */
    @Override
    public void setContactDetails(List<IContactDetails> contactDetails) {
        // Stores the list as given; if it is unmodifiable, later adds through getContactDetails
        // throw UnsupportedOperationException.
        this.contactDetails = contactDetails;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getInsurantNumber()
     */
    @Override
    public String getInsurantNumber() {
        return insurantNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setInsurantNumber(java.lang.String)
     */
    @Override
    public void setInsurantNumber(String insurantNumber) {
        this.insurantNumber = insurantNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getInsurantStatus()
     */
    @Override
    public IInsurantStatus getInsurantStatus() {
        return insurantStatus;
    }

    @Override
    public void setInsurantStatus(IInsurantStatus insurantStatus) {
        this.insurantStatus = insurantStatus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getHealthInsuranceNumber()
     */
    @Override
    public String getHealthInsuranceNumber() {
        return healthInsuranceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setHealthInsuranceNumber(java.lang.String)
     */
    @Override
    public void setHealthInsuranceNumber(String healthInsuranceNumber) {
        this.healthInsuranceNumber = healthInsuranceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getRegionalHealthInsuranceNumber()
     */
    @Override
    public String getRegionalHealthInsuranceNumber() {
        return regionalHealthInsuranceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setRegionalHealthInsuranceNumber(java.lang.String)
     */
    @Override
    public void setRegionalHealthInsuranceNumber(
            String regionalHealthInsuranceNumber) {
        this.regionalHealthInsuranceNumber = regionalHealthInsuranceNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getUsername()
     */
    @Override
    public String getUsername() {
        return username;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setUsername(java.lang.String)
     */
    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getHealthInsuranceName()
     */
    @Override
    public String getHealthInsuranceName() {
        return healthInsuranceName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setHealthInsuranceName(java.lang.String)
     */
    @Override
    public void setHealthInsuranceName(String healthInsuranceName) {
        this.healthInsuranceName = healthInsuranceName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#isPrivateInsured()
     */
    @Override
    public boolean isPrivateInsured() {
        return privateInsured;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setPrivateInsured(boolean)
     */
    @Override
    public void setPrivateInsured(boolean privateInsured) {
        this.privateInsured = privateInsured;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#getPictureMimeType()
     */
    @Override
    public String getPictureMimeType() {
        return pictureMimeType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.minetro.vitax.inventory.dto.api.IPatient#setPictureMimeType(java.lang.String)
     */
    @Override
    public void setPictureMimeType(String pictureMimeType) {
        this.pictureMimeType = pictureMimeType;
    }

    /**
     * Generic identifier accessor answered from the patient UID, so both getters return the same
     * value.
     */
    @Override
    public UUID getVxUid() {
        return getVxPatientUid();
    }

    @Override
    public String getFullName() {
        // Only title, first name and last name are joined, in that order; salutation, middle name
        // and suffix are left out, and how null or empty parts come out depends on appendWords.
        return appendWords(getTitle(), getFirstName(), getLastName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public IPictureContent getPicture() {
        return picture;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void setPicture(IPictureContent picture) {
        this.picture = picture;
    }

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /** {@inheritDoc} */
    @Override
    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    @Override
    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void setPatientContracts(List<IPatientContract> patientContracts) {
        // Stores the list itself; passing null makes getPatientContracts return null and
        // getPatientContract return null.
        this.patientContracts = patientContracts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public List<IPatientContract> getPatientContracts() {
        // Unlike getContactDetails this never creates a list, so callers must check for null.
        return patientContracts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public void setPatientContract(IPatientContract patientContract) {
        // Replaces any earlier list before adding, so afterwards the list holds at most one
        // contract and getPatientContract can read it back; the add below relies on this list
        // existing, because getPatientContracts does not create one.
        patientContracts = new ArrayList<>();

        // A null argument leaves an empty list rather than null, e.g. setPatientContract(null)
        // makes getPatientContracts return an empty list and getPatientContract return null.
        if(patientContract != null) {
            getPatientContracts().add(patientContract);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    @IgnoreLocalisationInjection
    public IPatientContract getPatientContract() {
        // A null list and an empty list both mean no contract.
        if(getPatientContracts() == null || getPatientContracts().isEmpty()) {
            return null;
        }
        // Example: a list of one contract returns that contract; a list of two reaches the else
        // branch and throws, so callers that set several contracts through setPatientContracts
        // must read them with getPatientContracts.
        if(getPatientContracts().size() == 1) {
            return getPatientContracts().get(0);
        }
        else {
            throw new IllegalArgumentException("Size must be 0 or 1 of PatientContracts for deprecated method getPatientContract()");
        }
    }
}
