package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for authorPersonType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="authorPersonType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="nameType"/>
 *         &lt;element name="lifelongPhysiciansNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authorPersonType", propOrder = { "name", "lifelongPhysiciansNumber" })
public class AuthorPersonType {

	// name is a nested NameType, not a string, so its parts follow NameType's own optional and
	// required rules. As elsewhere, required = true does not stop null when the element is missing
	// and no schema validation runs.
	@XmlElement(required = true)
	protected NameType name;
	@XmlElement(required = true)
	protected String lifelongPhysiciansNumber;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link NameType }
	 * 
	 */
	public NameType getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link NameType }
	 * 
	 */
	public void setName(NameType value) {
		this.name = value;
	}

	/**
	 * Gets the value of the lifelongPhysiciansNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLifelongPhysiciansNumber() {
		return lifelongPhysiciansNumber;
	}

	/**
	 * Sets the value of the lifelongPhysiciansNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLifelongPhysiciansNumber(String value) {
		this.lifelongPhysiciansNumber = value;
	}

}
