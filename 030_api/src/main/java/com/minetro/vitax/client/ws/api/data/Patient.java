package com.minetro.vitax.client.ws.api.data;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

/**
 * Equality is not overridden in this class, so a Patient compares however Person or its ancestors
 * define it.
 */
public class Patient extends Person {

	/**
	 * Fixed so that previously serialized patients keep deserializing.
	 */
	private static final long serialVersionUID = 1135623244613274664L;

	private String vxPatientUid;
	    
    private String vxPatientNumber;
    
    /**
     * The birthday is kept as text; this class neither parses it nor checks its format.
     */
    private String birthday;
    
    private GenderType gender;
    
    private Address address;
    
    private String nationality;
    
    private Set<ContactDetails> contactDetails;

    private String insurantNumber;
    
    private String insurantStatus;
    
    private String healthInsuranceNumber;
    
    private String regionalHealthInsuranceNumber;
    
    private String healthInsuranceName;
    
    /**
     * Defaults to false, so a patient counts as not privately insured until
     * setPrivateInsured(true) is called.
     */
    private boolean privateInsured;

    /**
     * Set separately from the picture, and nothing here keeps the two consistent.
     */
    private String pictureMimeType;
    
    private byte[] picture;
    
    private String regionalUniqueInsurantNumber;
    
    
	
    /**
     * @return the birthday
     */
    @XmlElement(required = true, nillable = false)
    public String getBirthday() {
        // Required and non-nillable only in the XML mapping; setBirthday applies no such rule.
        return birthday;
    }

    /**
     * @param birthday the birthday to set
     */
    public void setBirthday(final String birthday) {
        // Passed through the inherited clean, so getBirthday returns the cleaned value.
        this.birthday = clean(birthday);
    }

    /**
     * Returns the vitax-intern ID of this patient.
     * @return the vxPatientUid
     */
    public String getVxPatientUid() {
        return vxPatientUid;
    }
    /**
     * Sets the vitax-intern ID of this patient.
     * @param vxPatientUid the vxPatientUid to set
     */
    public void setVxPatientUid(final String vxPatientUid) {
        this.vxPatientUid = clean(vxPatientUid);
    }
    /**
     * Returns the vitax-intern number of this patient.
     * @return the vxPatientNumber
     */
    public String getVxPatientNumber() {
        return vxPatientNumber;
    }
    /**
     * Sets the vitax-intern number of this patient.
     * @param vxPatientNumber the vxPatientNumber to set
     */
    public void setVxPatientNumber(final String vxPatientNumber) {
        this.vxPatientNumber = clean(vxPatientNumber);
    }

    /**
     * Returns the gender of this patient.
     * @return the gender form the gendertype
     */
	public GenderType getGender() {
		return gender;
	}

    /**
     * Sets the gender of this patient.
     * @param gender the gender to set
     */
	public void setGender(GenderType gender) {
		this.gender = gender;
	}

    /**
     * Returns the address of this patient.
     * @return the address
     * 
     */  
	@XmlElement(required = true, nillable = false)
	public Address getAddress() {
		return address;
	}

    /**
     * Sets the address of this patient.
     * @param address the address of the patient to set
     */ 
	public void setAddress(Address address) {
		this.address = address;
	}
    /**
     * Returns the contact details of this patient.
     * @return the contactDetails of the patient
     */ 
	public Set<ContactDetails> getContactDetails() {
		return contactDetails;
	}
    /**
     * Sets the contact details of this patient.
     * @param contactDetails the contactDetails f the patient
     */ 
	public void setContactDetails(Set<ContactDetails> contactDetails) {
		this.contactDetails = contactDetails;
	}

    /**
     * Returns the insurant number of this patient.
     * @return the insurant number of the patient
     */ 
	public String getInsurantNumber() {
		return insurantNumber;
	}

    /**
     * Sets the insurant number of this patient.
     * @param insurantNumber the insurant number of the patient
     */ 	
	public void setInsurantNumber(String insurantNumber) {
		this.insurantNumber = clean(insurantNumber);
	}

    /**
     * Returns the insurant status of this patient.
     * @return the insurant status of the patient
     */ 
	public String getInsurantStatus() {
		return insurantStatus;
	}

    /**
     * Set the insurant status of this patient.
     * @param insurantStatus the insurant status of the patient
     */ 
	public void setInsurantStatus(String insurantStatus) {
		this.insurantStatus = clean(insurantStatus);
	}
    /**
     * Returns the health insurance number of this patient.
     * @return the health insurance number of the patient
     */ 
	public String getHealthInsuranceNumber() {
		return healthInsuranceNumber;
	}

    /**
     * Set thehealth insurance number of this patient.
     * @param healthInsuranceNumber the health insurance number of the patient
     */ 
	public void setHealthInsuranceNumber(String healthInsuranceNumber) {
		this.healthInsuranceNumber = clean(healthInsuranceNumber);
	}
    /**
     * Returns the regional health insurance number of this patient.
     * @return the regional health insurance number of the patient
     */ 
	public String getRegionalHealthInsuranceNumber() {
		return regionalHealthInsuranceNumber;
	}

    /**
     * Set the regional health insurance number of this patient.
     * @param regionalHealthInsuranceNumber the regional health insurance number of the patient
     */ 
	public void setRegionalHealthInsuranceNumber(
			String regionalHealthInsuranceNumber) {
		this.regionalHealthInsuranceNumber = clean(regionalHealthInsuranceNumber);
	}

    /**
     * Returns the health insurance name of this patient.
     * @return the health insurance name of the patient
     */ 
	public String getHealthInsuranceName() {
		return healthInsuranceName;
	}

    /**
     * Set the health insurance name of this patient.
     * @param healthInsuranceName the health insurance name of the patient
     */ 
	public void setHealthInsuranceName(String healthInsuranceName) {
		this.healthInsuranceName = clean(healthInsuranceName);
	}

    /**
     * Returns true if the health insurance status of this patient is private insured.
     * @return true if the patients health insurance status is private insured
     */ 
	public boolean isPrivateInsured() {
		return privateInsured;
	}

    /**
     * Set the health insurance status of this patient to private insured.
     * @param privateInsured the boolean value indicating if the patient is under private insurance
     */ 
	public void setPrivateInsured(boolean privateInsured) {
		this.privateInsured = privateInsured;
	}
    /**
     * Set the nationality of this patient.
     * @param nationality the nationality of the patient
     */ 
	public void setNationality(String nationality) {
		this.nationality = clean(nationality);
	}
    /**
     * Returns the nationality of this patient.
     * @return the nationality of the patient
     */ 
	public String getNationality() {
		return nationality;
	}

    /**
     * Returns the picture mime type of the patient.
     * @return the mime type of the picture
     */ 
	public String getPictureMimeType() {
		return pictureMimeType;
	}

    /**
     * Sets the mime type of the patients picture.
     * @param pictureMimeType type of the picture
     */ 
	public void setPictureMimeType(String pictureMimeType) {
		this.pictureMimeType = clean(pictureMimeType);
	}

    /**
     * Returns the picture byte array of this patient.
     * @return the picture byte array
     */ 
	public byte[] getPicture() {
		return picture;
	}

    /**
     * Set the picture byte array of this patient.
     * @param picture the picture byte array
     */ 
	public void setPicture(byte[] picture) {
		// Keeps the caller's array, not a copy. Writes to that array afterwards change this
		// patient's picture, and getPicture returns the same array.
		this.picture = picture;
	}


	/**
	 * An alias: it writes the same field as setRegionalUniqueInsurantNumber, so setting either one
	 * overwrites the other.
	 */
	public void setSocialSecurityNumber(String socialSecurityNumber) {
		setRegionalUniqueInsurantNumber(socialSecurityNumber);
	}

	/**
	 * Always the same value as getRegionalUniqueInsurantNumber.
	 */
	public String getSocialSecurityNumber() {
		return getRegionalUniqueInsurantNumber();
	}
	
	/**
	 * Sets the regional unique insurant number.
	 * 
	 * @param regionalUniqueInsurantNumber
	 */
	public void setRegionalUniqueInsurantNumber(String regionalUniqueInsurantNumber) {
		this.regionalUniqueInsurantNumber = regionalUniqueInsurantNumber;
	}
	
	/**
	 * Returns the regional unique insurant number.
	 * 
	 * @return
	 */
	public String getRegionalUniqueInsurantNumber() {
		return regionalUniqueInsurantNumber;
	}
}
