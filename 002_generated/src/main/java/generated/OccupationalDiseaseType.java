/*
 * Carries one optional boolean, written as the XML attribute "value". JAXB reads the field
 * directly, and a null Boolean means the attribute is absent.
 */
package generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "occupationalDiseaseType")
public class OccupationalDiseaseType {

    @XmlAttribute(name = "value")
    protected Boolean value;

    public Boolean isValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
