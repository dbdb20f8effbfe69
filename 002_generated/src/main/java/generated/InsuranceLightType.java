package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for insuranceLightType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="insuranceLightType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="insuranceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="costUnitId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="insuredPersonNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insuranceLightType", propOrder = { "insuranceName", "costUnitId", "insuredPersonNumber" })
public class InsuranceLightType {

	// The same three elements, in the same order, as the start of InsuranceType. The classes are
	// unrelated, so converting to InsuranceType means copying these and setting insurantStatus
	// separately, since the light form has none.
	@XmlElement(required = true)
	protected String insuranceName;
	// costUnitId and insuredPersonNumber are plain strings, so leading zeros survive a round trip.
	// No length, digit or checksum rule is applied in this class.
	@XmlElement(required = true)
	protected String costUnitId;
	// required = true does not stop null. A missing element unmarshals to null unless the
	// unmarshaller validates against a schema.
	@XmlElement(required = true)
	protected String insuredPersonNumber;

	/**
	 * Gets the value of the insuranceName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInsuranceName() {
		return insuranceName;
	}

	/**
	 * Sets the value of the insuranceName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInsuranceName(String value) {
		this.insuranceName = value;
	}

	/**
	 * Gets the value of the costUnitId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCostUnitId() {
		return costUnitId;
	}

	/**
	 * Sets the value of the costUnitId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCostUnitId(String value) {
		this.costUnitId = value;
	}

	/**
	 * Gets the value of the insuredPersonNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInsuredPersonNumber() {
		return insuredPersonNumber;
	}

	/**
	 * Sets the value of the insuredPersonNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInsuredPersonNumber(String value) {
		this.insuredPersonNumber = value;
	}

}
