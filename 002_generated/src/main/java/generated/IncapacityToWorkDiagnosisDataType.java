package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for incapacityToWorkDiagnosisDataType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="incapacityToWorkDiagnosisDataType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="diagnosisCodes" type="diagnosisCodesType"/>
 *         &lt;element name="diagnosisText" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="accident" type="accidentType"/>
 *         &lt;element name="serviceRelatedInjury" type="serviceRelatedInjuryType"/>
 *         &lt;element name="rehabilitation" type="rehabilitationType"/>
 *         &lt;element name="stepwiseRehabilitation" type="stepwiseRehabilitationType"/>
 *         &lt;element name="otherActions" type="otherActionsType"/>
 *         &lt;element name="otherActionsDescription" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="sickAllowance" type="sickAllowanceType"/>
 *         &lt;element name="lastCertification" type="lastCertificationType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "incapacityToWorkDiagnosisDataType", propOrder = { "diagnosisCodes", "diagnosisText", "accident", "serviceRelatedInjury", "rehabilitation", "stepwiseRehabilitation", "otherActions", "otherActionsDescription", "sickAllowance", "lastCertification" })
public class IncapacityToWorkDiagnosisDataType {

	// diagnosisCodes is required, but the list inside may be empty because the schema allows zero
	// diagnosisCode entries. DiagnosisCodesType.getDiagnosisCode() never returns null, though this
	// field itself can be null.
	@XmlElement(required = true)
	protected DiagnosisCodesType diagnosisCodes;
	// Optional (minOccurs 0), so there is no required flag. A null diagnosisText is left out on
	// output, and an empty string would still be written as an empty element.
	protected String diagnosisText;
	// AccidentType holds a nullable Boolean value attribute. Presence of the accident element does
	// not mean a flag was given, so test isValue() for null too.
	@XmlElement(required = true)
	protected AccidentType accident;
	@XmlElement(required = true)
	protected ServiceRelatedInjuryType serviceRelatedInjury;
	@XmlElement(required = true)
	protected RehabilitationType rehabilitation;
	@XmlElement(required = true)
	protected StepwiseRehabilitationType stepwiseRehabilitation;
	// required = true does not prevent null here or on the other required fields. Without schema
	// validation, a missing element unmarshals to null.
	@XmlElement(required = true)
	protected OtherActionsType otherActions;
	// Also optional. Nothing in this class ties otherActionsDescription to otherActions: either
	// can be set without the other.
	protected String otherActionsDescription;
	@XmlElement(required = true)
	protected SickAllowanceType sickAllowance;
	// LastCertificationType holds a nullable Boolean value attribute, so a present element may
	// still carry no flag. propOrder places it last in the output even though optional elements
	// sit between the required ones.
	@XmlElement(required = true)
	protected LastCertificationType lastCertification;

	/**
	 * Gets the value of the diagnosisCodes property.
	 * 
	 * @return possible object is {@link DiagnosisCodesType }
	 * 
	 */
	public DiagnosisCodesType getDiagnosisCodes() {
		return diagnosisCodes;
	}

	/**
	 * Sets the value of the diagnosisCodes property.
	 * 
	 * @param value
	 *            allowed object is {@link DiagnosisCodesType }
	 * 
	 */
	public void setDiagnosisCodes(DiagnosisCodesType value) {
		this.diagnosisCodes = value;
	}

	/**
	 * Gets the value of the diagnosisText property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDiagnosisText() {
		return diagnosisText;
	}

	/**
	 * Sets the value of the diagnosisText property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDiagnosisText(String value) {
		this.diagnosisText = value;
	}

	/**
	 * Gets the value of the accident property.
	 * 
	 * @return possible object is {@link AccidentType }
	 * 
	 */
	public AccidentType getAccident() {
		return accident;
	}

	/**
	 * Sets the value of the accident property.
	 * 
	 * @param value
	 *            allowed object is {@link AccidentType }
	 * 
	 */
	public void setAccident(AccidentType value) {
		this.accident = value;
	}

	/**
	 * Gets the value of the serviceRelatedInjury property.
	 * 
	 * @return possible object is {@link ServiceRelatedInjuryType }
	 * 
	 */
	public ServiceRelatedInjuryType getServiceRelatedInjury() {
		return serviceRelatedInjury;
	}

	/**
	 * Sets the value of the serviceRelatedInjury property.
	 * 
	 * @param value
	 *            allowed object is {@link ServiceRelatedInjuryType }
	 * 
	 */
	public void setServiceRelatedInjury(ServiceRelatedInjuryType value) {
		this.serviceRelatedInjury = value;
	}

	/**
	 * Gets the value of the rehabilitation property.
	 * 
	 * @return possible object is {@link RehabilitationType }
	 * 
	 */
	public RehabilitationType getRehabilitation() {
		return rehabilitation;
	}

	/**
	 * Sets the value of the rehabilitation property.
	 * 
	 * @param value
	 *            allowed object is {@link RehabilitationType }
	 * 
	 */
	public void setRehabilitation(RehabilitationType value) {
		this.rehabilitation = value;
	}

	/**
	 * Gets the value of the stepwiseRehabilitation property.
	 * 
	 * @return possible object is {@link StepwiseRehabilitationType }
	 * 
	 */
	public StepwiseRehabilitationType getStepwiseRehabilitation() {
		return stepwiseRehabilitation;
	}

	/**
	 * Sets the value of the stepwiseRehabilitation property.
	 * 
	 * @param value
	 *            allowed object is {@link StepwiseRehabilitationType }
	 * 
	 */
	public void setStepwiseRehabilitation(StepwiseRehabilitationType value) {
		this.stepwiseRehabilitation = value;
	}

	/**
	 * Gets the value of the otherActions property.
	 * 
	 * @return possible object is {@link OtherActionsType }
	 * 
	 */
	public OtherActionsType getOtherActions() {
		return otherActions;
	}

	/**
	 * Sets the value of the otherActions property.
	 * 
	 * @param value
	 *            allowed object is {@link OtherActionsType }
	 * 
	 */
	public void setOtherActions(OtherActionsType value) {
		this.otherActions = value;
	}

	/**
	 * Gets the value of the otherActionsDescription property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOtherActionsDescription() {
		return otherActionsDescription;
	}

	/**
	 * Sets the value of the otherActionsDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setOtherActionsDescription(String value) {
		this.otherActionsDescription = value;
	}

	/**
	 * Gets the value of the sickAllowance property.
	 * 
	 * @return possible object is {@link SickAllowanceType }
	 * 
	 */
	public SickAllowanceType getSickAllowance() {
		return sickAllowance;
	}

	/**
	 * Sets the value of the sickAllowance property.
	 * 
	 * @param value
	 *            allowed object is {@link SickAllowanceType }
	 * 
	 */
	public void setSickAllowance(SickAllowanceType value) {
		this.sickAllowance = value;
	}

	/**
	 * Gets the value of the lastCertification property.
	 * 
	 * @return possible object is {@link LastCertificationType }
	 * 
	 */
	public LastCertificationType getLastCertification() {
		return lastCertification;
	}

	/**
	 * Sets the value of the lastCertification property.
	 * 
	 * @param value
	 *            allowed object is {@link LastCertificationType }
	 * 
	 */
	public void setLastCertification(LastCertificationType value) {
		this.lastCertification = value;
	}

}
