package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for nameType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="nameType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="salutation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="givenname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="middlename" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="familyname" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameType", propOrder = { "salutation", "title", "givenname", "middlename", "familyname" })
public class NameType {

	// salutation, title and middlename are optional and may be null, while only givenname and
	// familyname are marked required. Joining the parts without null checks inserts the text
	// "null", for example "Dr" + " " + null gives "Dr null".
	protected String salutation;
	protected String title;
	// required = true only records the schema rule. Without schema validation a missing givenname
	// or familyname still unmarshals to null.
	@XmlElement(required = true)
	protected String givenname;
	protected String middlename;
	// propOrder writes salutation, title, givenname, middlename, familyname in that order,
	// whatever order the setters were called in.
	@XmlElement(required = true)
	protected String familyname;

	/**
	 * Gets the value of the salutation property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSalutation() {
		return salutation;
	}

	/**
	 * Sets the value of the salutation property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSalutation(String value) {
		this.salutation = value;
	}

	/**
	 * Gets the value of the title property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Gets the value of the givenname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGivenname() {
		return givenname;
	}

	/**
	 * Sets the value of the givenname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGivenname(String value) {
		this.givenname = value;
	}

	/**
	 * Gets the value of the middlename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMiddlename() {
		return middlename;
	}

	/**
	 * Sets the value of the middlename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMiddlename(String value) {
		this.middlename = value;
	}

	/**
	 * Gets the value of the familyname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFamilyname() {
		return familyname;
	}

	/**
	 * Sets the value of the familyname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFamilyname(String value) {
		this.familyname = value;
	}

}
