package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for insuranceType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="insuranceType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="insuranceName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="costUnitId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="insuredPersonNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="insurantStatus" type="insurantStatusType"/>
 *         &lt;element name="personGroup" type="personGroupType" minOccurs="0"/>
 *         &lt;element name="dmpClass" type="dmpClassType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insuranceType", propOrder = { "insuranceName", "costUnitId", "insuredPersonNumber", "insurantStatus", "personGroup", "dmpClass" })
public class InsuranceType {

	// The first three fields match InsuranceLightType in name and order. Output order follows
	// propOrder, so adding or renaming a field needs the same change there, or building the
	// JAXBContext fails.
	@XmlElement(required = true)
	protected String insuranceName;
	@XmlElement(required = true)
	protected String costUnitId;
	@XmlElement(required = true)
	protected String insuredPersonNumber;
	// insurantStatus is the only required field that InsuranceLightType lacks. Leaving it null
	// still marshals without error unless a schema is set on the marshaller, producing output the
	// schema would reject.
	@XmlElement(required = true)
	protected InsurantStatusType insurantStatus;
	// personGroup and dmpClass carry no required flag because the schema allows them to be missing
	// (minOccurs 0). A null value is left out when marshalling.
	protected PersonGroupType personGroup;
	protected DmpClassType dmpClass;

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

	/**
	 * Gets the value of the insurantStatus property.
	 * 
	 * @return possible object is {@link InsurantStatusType }
	 * 
	 */
	public InsurantStatusType getInsurantStatus() {
		return insurantStatus;
	}

	/**
	 * Sets the value of the insurantStatus property.
	 * 
	 * @param value
	 *            allowed object is {@link InsurantStatusType }
	 * 
	 */
	public void setInsurantStatus(InsurantStatusType value) {
		this.insurantStatus = value;
	}

	/**
	 * Gets the value of the personGroup property.
	 * 
	 * @return possible object is {@link PersonGroupType }
	 * 
	 */
	public PersonGroupType getPersonGroup() {
		return personGroup;
	}

	/**
	 * Sets the value of the personGroup property.
	 * 
	 * @param value
	 *            allowed object is {@link PersonGroupType }
	 * 
	 */
	public void setPersonGroup(PersonGroupType value) {
		this.personGroup = value;
	}

	/**
	 * Gets the value of the dmpClass property.
	 * 
	 * @return possible object is {@link DmpClassType }
	 * 
	 */
	public DmpClassType getDmpClass() {
		return dmpClass;
	}

	/**
	 * Sets the value of the dmpClass property.
	 * 
	 * @param value
	 *            allowed object is {@link DmpClassType }
	 * 
	 */
	public void setDmpClass(DmpClassType value) {
		this.dmpClass = value;
	}

}
