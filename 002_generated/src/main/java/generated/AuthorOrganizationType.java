package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for authorOrganizationType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="authorOrganizationType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="address" type="addressType"/>
 *         &lt;element name="telephone" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="email" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="practiceIdentificationNumber" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authorOrganizationType", propOrder = { "name",
		"address",
		"telephone",
		"email",
		"practiceIdentificationNumber" })
public class AuthorOrganizationType {

	// With FIELD access JAXB reads and writes these fields directly. Output order follows
	// propOrder, not field order, so a renamed or added field needs a matching propOrder entry or
	// creating the JAXBContext fails.
	@XmlElement(required = true)
	protected String name;
	// required = true only records the schema rule. Unless a schema is set on the unmarshaller, a
	// missing element still unmarshals to null, so required fields here can be null.
	@XmlElement(required = true)
	protected AddressType address;
	@XmlElement(required = true)
	protected String telephone;
	// No required flag, because the schema allows email to be missing (minOccurs 0). A null email
	// is simply left out when marshalling.
	protected String email;
	// This is a plain xs:string, so leading zeros and any formatting are kept as given. No length
	// or digit check happens in this class.
	@XmlElement(required = true)
	protected String practiceIdentificationNumber;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the address property.
	 * 
	 * @return possible object is {@link AddressType }
	 * 
	 */
	public AddressType getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 * 
	 * @param value
	 *            allowed object is {@link AddressType }
	 * 
	 */
	public void setAddress(AddressType value) {
		this.address = value;
	}

	/**
	 * Gets the value of the telephone property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTelephone() {
		return telephone;
	}

	/**
	 * Sets the value of the telephone property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTelephone(String value) {
		this.telephone = value;
	}

	/**
	 * Gets the value of the email property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the value of the email property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEmail(String value) {
		this.email = value;
	}

	/**
	 * Gets the value of the practiceIdentificationNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPracticeIdentificationNumber() {
		return practiceIdentificationNumber;
	}

	/**
	 * Sets the value of the practiceIdentificationNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPracticeIdentificationNumber(String value) {
		this.practiceIdentificationNumber = value;
	}

}
