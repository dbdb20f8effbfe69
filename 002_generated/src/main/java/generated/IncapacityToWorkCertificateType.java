package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for incapacityToWorkCertificateType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="incapacityToWorkCertificateType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="header" type="headerType"/>
 *         &lt;element name="reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="incapacityToWorkData" type="incapacityToWorkDataType"/>
 *         &lt;element name="incapacityToWorkDiagnosisData" type="incapacityToWorkDiagnosisDataType"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}float" default="1.0" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "incapacityToWorkCertificateType", propOrder = { "header", "reference", "incapacityToWorkData", "incapacityToWorkDiagnosisData" })
public class IncapacityToWorkCertificateType {

	// The full certificate adds incapacityToWorkDiagnosisData and uses HeaderType, with
	// authorOrganization and full insurance, where the light form uses HeaderLightType.
	// IncapacityToWorkDataType is the same class in both.
	@XmlElement(required = true)
	protected HeaderType header;
	@XmlElement(required = true)
	protected String reference;
	@XmlElement(required = true)
	protected IncapacityToWorkDataType incapacityToWorkData;
	@XmlElement(required = true)
	protected IncapacityToWorkDiagnosisDataType incapacityToWorkDiagnosisData;
	// Float keeps "attribute absent" distinct from 1.0. Only getVersion() substitutes the default,
	// and marshalling a null field writes no version attribute.
	@XmlAttribute(name = "version")
	protected Float version;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link HeaderType }
	 * 
	 */
	public HeaderType getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link HeaderType }
	 * 
	 */
	public void setHeader(HeaderType value) {
		this.header = value;
	}

	/**
	 * Gets the value of the reference property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * Sets the value of the reference property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReference(String value) {
		this.reference = value;
	}

	/**
	 * Gets the value of the incapacityToWorkData property.
	 * 
	 * @return possible object is {@link IncapacityToWorkDataType }
	 * 
	 */
	public IncapacityToWorkDataType getIncapacityToWorkData() {
		return incapacityToWorkData;
	}

	/**
	 * Sets the value of the incapacityToWorkData property.
	 * 
	 * @param value
	 *            allowed object is {@link IncapacityToWorkDataType }
	 * 
	 */
	public void setIncapacityToWorkData(IncapacityToWorkDataType value) {
		this.incapacityToWorkData = value;
	}

	/**
	 * Gets the value of the incapacityToWorkDiagnosisData property.
	 * 
	 * @return possible object is {@link IncapacityToWorkDiagnosisDataType }
	 * 
	 */
	public IncapacityToWorkDiagnosisDataType getIncapacityToWorkDiagnosisData() {
		return incapacityToWorkDiagnosisData;
	}

	/**
	 * Sets the value of the incapacityToWorkDiagnosisData property.
	 * 
	 * @param value
	 *            allowed object is {@link IncapacityToWorkDiagnosisDataType }
	 * 
	 */
	public void setIncapacityToWorkDiagnosisData(IncapacityToWorkDiagnosisDataType value) {
		this.incapacityToWorkDiagnosisData = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public float getVersion() {
		// A null version falls back to 1.0, the schema default. For example, an element without a
		// version attribute gives getVersion() == 1.0f while the field remains null.
		if (version == null) {
			return 1.0f;
		} else {
			// Non-null here, so unboxing to float cannot throw.
			return version;
		}
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link Float }
	 * 
	 */
	public void setVersion(Float value) {
		this.version = value;
	}

}
