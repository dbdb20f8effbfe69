package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for headerType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="headerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="patient" type="patientType"/>
 *         &lt;element name="authorPerson" type="authorPersonType"/>
 *         &lt;element name="authorOrganization" type="authorOrganizationType"/>
 *         &lt;element name="insurance" type="insuranceType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "headerType", propOrder = { "date", "patient", "authorPerson", "authorOrganization", "insurance" })
public class HeaderType {

	// Element order on output follows propOrder: date, patient, authorPerson, authorOrganization,
	// insurance. A field added or renamed here needs the same change in propOrder, or building the
	// JAXBContext fails.
	@XmlElement(required = true)
	protected String date;
	@XmlElement(required = true)
	protected PatientType patient;
	@XmlElement(required = true)
	protected AuthorPersonType authorPerson;
	// authorOrganization is what sets this header apart from HeaderLightType. Both headers share
	// PatientType and AuthorPersonType, so those objects can be reused between them.
	@XmlElement(required = true)
	protected AuthorOrganizationType authorOrganization;
	// This uses the full InsuranceType, not InsuranceLightType. The two are unrelated classes, so
	// a light insurance object has to be copied field by field, and insurantStatus filled, before
	// it fits here.
	@XmlElement(required = true)
	protected InsuranceType insurance;

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDate(String value) {
		this.date = value;
	}

	/**
	 * Gets the value of the patient property.
	 * 
	 * @return possible object is {@link PatientType }
	 * 
	 */
	public PatientType getPatient() {
		return patient;
	}

	/**
	 * Sets the value of the patient property.
	 * 
	 * @param value
	 *            allowed object is {@link PatientType }
	 * 
	 */
	public void setPatient(PatientType value) {
		this.patient = value;
	}

	/**
	 * Gets the value of the authorPerson property.
	 * 
	 * @return possible object is {@link AuthorPersonType }
	 * 
	 */
	public AuthorPersonType getAuthorPerson() {
		return authorPerson;
	}

	/**
	 * Sets the value of the authorPerson property.
	 * 
	 * @param value
	 *            allowed object is {@link AuthorPersonType }
	 * 
	 */
	public void setAuthorPerson(AuthorPersonType value) {
		this.authorPerson = value;
	}

	/**
	 * Gets the value of the authorOrganization property.
	 * 
	 * @return possible object is {@link AuthorOrganizationType }
	 * 
	 */
	public AuthorOrganizationType getAuthorOrganization() {
		return authorOrganization;
	}

	/**
	 * Sets the value of the authorOrganization property.
	 * 
	 * @param value
	 *            allowed object is {@link AuthorOrganizationType }
	 * 
	 */
	public void setAuthorOrganization(AuthorOrganizationType value) {
		this.authorOrganization = value;
	}

	/**
	 * Gets the value of the insurance property.
	 * 
	 * @return possible object is {@link InsuranceType }
	 * 
	 */
	public InsuranceType getInsurance() {
		return insurance;
	}

	/**
	 * Sets the value of the insurance property.
	 * 
	 * @param value
	 *            allowed object is {@link InsuranceType }
	 * 
	 */
	public void setInsurance(InsuranceType value) {
		this.insurance = value;
	}

}
