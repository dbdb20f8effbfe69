package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for headerLightType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="headerLightType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="patient" type="patientType"/>
 *         &lt;element name="authorPerson" type="authorPersonType"/>
 *         &lt;element name="insurance" type="insuranceLightType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "headerLightType", propOrder = { "date", "patient", "authorPerson", "insurance" })
public class HeaderLightType {

	// date is a plain xs:string, so no date format is checked on read or write. Any text is
	// accepted and written back unchanged.
	@XmlElement(required = true)
	protected String date;
	// Unlike HeaderType, this header has no authorOrganization and uses InsuranceLightType, which
	// lacks insurantStatus, personGroup and dmpClass. Patient and author types are shared with
	// HeaderType.
	@XmlElement(required = true)
	protected PatientType patient;
	@XmlElement(required = true)
	protected AuthorPersonType authorPerson;
	// required = true is a schema marker only. A missing insurance element unmarshals to null
	// unless the unmarshaller validates against a schema.
	@XmlElement(required = true)
	protected InsuranceLightType insurance;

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
	 * Gets the value of the insurance property.
	 * 
	 * @return possible object is {@link InsuranceLightType }
	 * 
	 */
	public InsuranceLightType getInsurance() {
		return insurance;
	}

	/**
	 * Sets the value of the insurance property.
	 * 
	 * @param value
	 *            allowed object is {@link InsuranceLightType }
	 * 
	 */
	public void setInsurance(InsuranceLightType value) {
		this.insurance = value;
	}

}
