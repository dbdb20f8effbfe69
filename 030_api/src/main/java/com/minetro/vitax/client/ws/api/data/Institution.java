package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;

/**
 * Class to represent a vitax institution
 */
public class Institution extends WsObject implements Serializable {

	/**
	 * Kept fixed so serialized Institution objects stay readable; change it only when the
	 * serialized form becomes incompatible.
	 */
	private static final long serialVersionUID = -7341170587232068321L;

	private String vxInstitutionUid;

	private String vxInstitutionNumber;

	private InstitutionType institutionType;

	private String shortName;

	private String longName;

	private String bsnr;

	private Address address;

	private String mainPhoneNumber;

	private Set<ContactDetails> contactDetails;

	private String iknr;

	private String kvabrnr;
	
	private String responsiblePerson;

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Folds all twelve fields in with 31 as the multiplier, and a null field contributes 0. A
		// field added to equals must be added here too, or equal objects could hash differently.
		final int prime = 31;
		int result = 1;
		// Every field is mutable and feeds the hash. Changing one after the object has been put
		// into a HashSet, or used as a HashMap key, leaves it unfindable there.
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((bsnr == null) ? 0 : bsnr.hashCode());
		result = prime * result + ((contactDetails == null) ? 0 : contactDetails.hashCode());
		result = prime * result + ((iknr == null) ? 0 : iknr.hashCode());
		result = prime * result + ((institutionType == null) ? 0 : institutionType.hashCode());
		result = prime * result + ((kvabrnr == null) ? 0 : kvabrnr.hashCode());
		result = prime * result + ((longName == null) ? 0 : longName.hashCode());
		result = prime * result + ((mainPhoneNumber == null) ? 0 : mainPhoneNumber.hashCode());
		result = prime * result + ((shortName == null) ? 0 : shortName.hashCode());
		result = prime * result + ((vxInstitutionNumber == null) ? 0 : vxInstitutionNumber.hashCode());
		result = prime * result + ((vxInstitutionUid == null) ? 0 : vxInstitutionUid.hashCode());
		result = prime * result + ((responsiblePerson == null) ? 0 : responsiblePerson.hashCode());
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same class rather than instanceof, so a subclass instance never
		// equals a plain Institution and equals stays symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Institution other = (Institution) obj;
		if (address == null) {
			if (other.address != null) {
				return false;
			}
		} else if (!address.equals(other.address)) {
			return false;
		}
		if (bsnr == null) {
			if (other.bsnr != null) {
				return false;
			}
		} else if (!bsnr.equals(other.bsnr)) {
			return false;
		}
		// Set equality compares contents regardless of iteration order. A null set is not equal to
		// an empty one.
		if (contactDetails == null) {
			if (other.contactDetails != null) {
				return false;
			}
		} else if (!contactDetails.equals(other.contactDetails)) {
			return false;
		}
		if (iknr == null) {
			if (other.iknr != null) {
				return false;
			}
		} else if (!iknr.equals(other.iknr)) {
			return false;
		}
		if (institutionType == null) {
			if (other.institutionType != null) {
				return false;
			}
		} else if (!institutionType.equals(other.institutionType)) {
			return false;
		}
		if (kvabrnr == null) {
			if (other.kvabrnr != null) {
				return false;
			}
		} else if (!kvabrnr.equals(other.kvabrnr)) {
			return false;
		}
		if (longName == null) {
			if (other.longName != null) {
				return false;
			}
		} else if (!longName.equals(other.longName)) {
			return false;
		}
		if (mainPhoneNumber == null) {
			if (other.mainPhoneNumber != null) {
				return false;
			}
		} else if (!mainPhoneNumber.equals(other.mainPhoneNumber)) {
			return false;
		}
		if (shortName == null) {
			if (other.shortName != null) {
				return false;
			}
		} else if (!shortName.equals(other.shortName)) {
			return false;
		}
		if (vxInstitutionNumber == null) {
			if (other.vxInstitutionNumber != null) {
				return false;
			}
		} else if (!vxInstitutionNumber.equals(other.vxInstitutionNumber)) {
			return false;
		}
		if (vxInstitutionUid == null) {
			if (other.vxInstitutionUid != null) {
				return false;
			}
		} else if (!vxInstitutionUid.equals(other.vxInstitutionUid)) {
			return false;
		}
		// For every field compared here, two nulls count as equal.
		if (responsiblePerson == null) {
			if (other.responsiblePerson != null) {
				return false;
			}
		} else if (!responsiblePerson.equals(other.responsiblePerson)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the name of this institution
	 * 
	 * @return the shortName
	 */
	@XmlElement(required = true, nillable = false)
	public String getShortName() {
		// The XmlElement settings make the name required and non-nillable in the XML mapping only.
		// They do not run when the setter is called.
		return shortName;
	}

	/**
	 * Sets the name of this institution.
	 * 
	 * @param shortName
	 *            the shortName to set
	 */
	public void setShortName(final String shortName) {
		// Goes through the inherited clean, like most string setters here, so getShortName returns
		// the cleaned value rather than the raw argument.
		this.shortName = clean(shortName);
	}

	/**
	 * Returns the BSNR of this institution.
	 * 
	 * @return the bsnr
	 */
	@XmlElement(required = true, nillable = false)
	public String getBsnr() {
		return bsnr;
	}

	/**
	 * Sets the BSNR of this institution.
	 * 
	 * @param bsnr
	 *            the bsnr to set
	 */
	public void setBsnr(final String bsnr) {
		this.bsnr = clean(bsnr);
	}

	/**
	 * Returns the address of this institution.
	 * 
	 * @return the address
	 * 
	 */
	@XmlElement(required = true, nillable = false)
	public Address getAddress() {
		return address;
	}

	/**
	 * Sets the address of this institution.
	 * 
	 * @param address
	 *            the address to set
	 */
	public void setAddress(final Address address) {
		// Keeps the caller's Address object, not a copy. Later changes to it affect this
		// institution's equals and hashCode.
		this.address = address;
	}

	/**
	 * Returns the contact details of this institution.
	 * 
	 * @return the contactDetails
	 */
	public Set<ContactDetails> getContactDetails() {
		return contactDetails;
	}

	/**
	 * Sets the contact details of this institution.
	 * 
	 * @param contactDetails
	 *            the contactDetails to set
	 */
	public void setContactDetails(final Set<ContactDetails> contactDetails) {
		// Keeps the passed set itself. Adding to it afterwards changes this institution's hash
		// code.
		this.contactDetails = contactDetails;
	}

	/**
	 * Returns the VITAX - internal unique ID of this institution.
	 * 
	 * @return the vxInstitutionUid
	 */
	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * Sets the VITAX - internal unique ID of this institution.
	 * 
	 * @param vxInstitutionUid
	 *            the vxInstitutionUid to set
	 */
	public void setVxInstitutionUid(final String vxInstitutionUid) {
		this.vxInstitutionUid = clean(vxInstitutionUid);
	}

	/**
	 * Returns the vitax-specific number of this institution.
	 * 
	 * @return the vxInstitutionNumber
	 */
	public String getVxInstitutionNumber() {
		return vxInstitutionNumber;
	}

	/**
	 * Sets the vitax-specific number of this institution.
	 * 
	 * @param vxInstitutionNumber
	 *            the vxInstitutionNumber to set
	 */
	public void setVxInstitutionNumber(final String vxInstitutionNumber) {
		this.vxInstitutionNumber = clean(vxInstitutionNumber);
	}

	/**
	 * Returns the type of this institution
	 * 
	 * @return the institutionType
	 */
	public InstitutionType getInstitutionType() {
		return institutionType;
	}

	/**
	 * Sets the (medical) type of this institution.
	 * 
	 * @param institutionType
	 *            the institutionType to set
	 */
	public void setInstitutionType(final InstitutionType institutionType) {
		this.institutionType = institutionType;
	}

	/**
	 * Returns the full name of this institution.
	 * 
	 * @return the longName
	 */
	@XmlElement(required = true, nillable = false)
	public String getLongName() {
		return longName;
	}

	/**
	 * Sets the full name of this institution
	 * 
	 * @param longName
	 *            the longName to set
	 */
	public void setLongName(final String longName) {
		this.longName = clean(longName);
	}

	/**
	 * Returns the main phone-number of this institution.
	 * 
	 * @return the mainPhoneNumber
	 */
	@XmlElement(required = true, nillable = false)
	public String getMainPhoneNumber() {
		return mainPhoneNumber;
	}

	/**
	 * Sets the main phone-number of this institution
	 * 
	 * @param mainPhoneNumber
	 *            the mainPhoneNumber to set
	 */
	public void setMainPhoneNumber(final String mainPhoneNumber) {
		this.mainPhoneNumber = clean(mainPhoneNumber);
	}

	/**
	 * @return the iknr
	 */
	public String getIknr() {
		return iknr;
	}

	/**
	 * @param iknr
	 *            the iknr to set
	 */
	public void setIknr(final String iknr) {
		this.iknr = clean(iknr);
	}

	/**
	 * @return the kvabrnr
	 */
	public String getKvabrnr() {
		return kvabrnr;
	}

	/**
	 * @param kvabrnr
	 *            the kvabrnr to set
	 */
	public void setKvabrnr(final String kvabrnr) {
		this.kvabrnr = clean(kvabrnr);
	}

	
	/**
	 * @return responsiblePerson
	 */
	public String getResponsiblePerson() {
		return responsiblePerson;
	}

	
	/**
	 * @param responsiblePerson
	 *            sets the responsiblePerson
	 */
	public void setResponsiblePerson(final String responsiblePerson) {
		this.responsiblePerson = responsiblePerson;
	}

}
