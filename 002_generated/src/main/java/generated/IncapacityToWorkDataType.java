package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for incapacityToWorkDataType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="incapacityToWorkDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="firstCertificate" type="firstCertificateType"/>
 *         &lt;element name="followupCertificate" type="followupCertificateType"/>
 *         &lt;element name="occupationalDisease" type="occupationalDiseaseType"/>
 *         &lt;element name="assignedToAccidentInsuranceConsultant" type="assignedToAccidentInsuranceConsultantType"/>
 *         &lt;element name="detectedDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="sinceDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="untilDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "incapacityToWorkDataType", propOrder = { "firstCertificate", "followupCertificate", "occupationalDisease", "assignedToAccidentInsuranceConsultant", "detectedDate", "sinceDate", "untilDate" })
public class IncapacityToWorkDataType {

	// Each of the four flags is a wrapper element whose Boolean value attribute may be absent. A
	// non-null firstCertificate can still carry a null flag, so check both the element and
	// isValue() for null.
	@XmlElement(required = true)
	protected FirstCertificateType firstCertificate;
	// This class does not check how firstCertificate and followupCertificate relate. Both can be
	// true, false or unset at the same time.
	@XmlElement(required = true)
	protected FollowupCertificateType followupCertificate;
	@XmlElement(required = true)
	protected OccupationalDiseaseType occupationalDisease;
	@XmlElement(required = true)
	protected AssignedToAccidentInsuranceConsultantType assignedToAccidentInsuranceConsultant;
	// The three dates are free xs:string values. No format is checked, and nothing here enforces
	// sinceDate before untilDate or detectedDate relative to either.
	@XmlElement(required = true)
	protected String detectedDate;
	@XmlElement(required = true)
	protected String sinceDate;
	// Output order follows propOrder, so the flags are always written before the dates regardless
	// of the order in which setters are called.
	@XmlElement(required = true)
	protected String untilDate;

	/**
	 * Gets the value of the firstCertificate property.
	 * 
	 * @return possible object is {@link FirstCertificateType }
	 * 
	 */
	public FirstCertificateType getFirstCertificate() {
		return firstCertificate;
	}

	/**
	 * Sets the value of the firstCertificate property.
	 * 
	 * @param value
	 *            allowed object is {@link FirstCertificateType }
	 * 
	 */
	public void setFirstCertificate(FirstCertificateType value) {
		this.firstCertificate = value;
	}

	/**
	 * Gets the value of the followupCertificate property.
	 * 
	 * @return possible object is {@link FollowupCertificateType }
	 * 
	 */
	public FollowupCertificateType getFollowupCertificate() {
		return followupCertificate;
	}

	/**
	 * Sets the value of the followupCertificate property.
	 * 
	 * @param value
	 *            allowed object is {@link FollowupCertificateType }
	 * 
	 */
	public void setFollowupCertificate(FollowupCertificateType value) {
		this.followupCertificate = value;
	}

	/**
	 * Gets the value of the occupationalDisease property.
	 * 
	 * @return possible object is {@link OccupationalDiseaseType }
	 * 
	 */
	public OccupationalDiseaseType getOccupationalDisease() {
		return occupationalDisease;
	}

	/**
	 * Sets the value of the occupationalDisease property.
	 * 
	 * @param value
	 *            allowed object is {@link OccupationalDiseaseType }
	 * 
	 */
	public void setOccupationalDisease(OccupationalDiseaseType value) {
		this.occupationalDisease = value;
	}

	/**
	 * Gets the value of the assignedToAccidentInsuranceConsultant property.
	 * 
	 * @return possible object is {@link AssignedToAccidentInsuranceConsultantType }
	 * 
	 */
	public AssignedToAccidentInsuranceConsultantType getAssignedToAccidentInsuranceConsultant() {
		return assignedToAccidentInsuranceConsultant;
	}

	/**
	 * Sets the value of the assignedToAccidentInsuranceConsultant property.
	 * 
	 * @param value
	 *            allowed object is {@link AssignedToAccidentInsuranceConsultantType }
	 * 
	 */
	public void setAssignedToAccidentInsuranceConsultant(AssignedToAccidentInsuranceConsultantType value) {
		this.assignedToAccidentInsuranceConsultant = value;
	}

	/**
	 * Gets the value of the detectedDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDetectedDate() {
		return detectedDate;
	}

	/**
	 * Sets the value of the detectedDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDetectedDate(String value) {
		this.detectedDate = value;
	}

	/**
	 * Gets the value of the sinceDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSinceDate() {
		return sinceDate;
	}

	/**
	 * Sets the value of the sinceDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSinceDate(String value) {
		this.sinceDate = value;
	}

	/**
	 * Gets the value of the untilDate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUntilDate() {
		return untilDate;
	}

	/**
	 * Sets the value of the untilDate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUntilDate(String value) {
		this.untilDate = value;
	}

}
