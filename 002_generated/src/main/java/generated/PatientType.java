/*
 * Holds a patient's name, address and birthdate as child elements, always marshalled in that order
 * as fixed by propOrder. JAXB reads and writes the fields directly.
 */
package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "patientType", propOrder = {
    "name",
    "address",
    "birthdate"
})
public class PatientType {

    @XmlElement(required = true)
    protected NameType name;
    @XmlElement(required = true)
    protected AddressType address;
    // The birthdate is a plain String, so no date format is checked, either by the setter or when
    // marshalling. The setters also do not enforce required = true, and a null element is simply
    // left out.
    @XmlElement(required = true)
    protected String birthdate;

    public NameType getName() {
        return name;
    }

    public void setName(NameType value) {
        this.name = value;
    }

    public AddressType getAddress() {
        return address;
    }

    public void setAddress(AddressType value) {
        this.address = value;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String value) {
        this.birthdate = value;
    }
}
