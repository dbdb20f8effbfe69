package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for incapacityToWorkCertificateLightType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="incapacityToWorkCertificateLightType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="header" type="headerLightType"/>
 *         &lt;element name="reference" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="incapacityToWorkData" type="incapacityToWorkDataType"/>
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
@XmlType(name = "incapacityToWorkCertificateLightType", propOrder = { "header", "reference", "incapacityToWorkData" })
public class IncapacityToWorkCertificateLightType {

	// The light certificate pairs HeaderLightType with the shared IncapacityToWorkDataType and has
	// no diagnosis data section at all.
	@XmlElement(required = true)
	protected HeaderLightType header;
	@XmlElement(required = true)
	protected String reference;
	@XmlElement(required = true)
	protected IncapacityToWorkDataType incapacityToWorkData;
	// Float so an absent attribute can be told apart from an explicit 1.0 when marshalling.
	// getVersion() hides that difference by returning a primitive.
	@XmlAttribute(name = "version")
	protected Float version;

	/**
	 * Gets the value of the header property.
	 * 
	 * @return possible object is {@link HeaderLightType }
	 * 
	 */
	public HeaderLightType getHeader() {
		return header;
	}

	/**
	 * Sets the value of the header property.
	 * 
	 * @param value
	 *            allowed object is {@link HeaderLightType }
	 * 
	 */
	public void setHeader(HeaderLightType value) {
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
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link Float }
	 * 
	 */
	public float getVersion() {
		// Applies the schema default: a missing version reads as 1.0. The field itself stays null,
		// so marshalling writes no version attribute, and setVersion(null) brings back the
		// default.
		if (version == null) {
			return 1.0f;
		} else {
			// version is non-null in this branch, so auto-unboxing cannot throw.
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
