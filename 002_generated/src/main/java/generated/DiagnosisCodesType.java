package generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for diagnosisCodesType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;complexType name="diagnosisCodesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="diagnosisCode" type="diagnosisCodeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "diagnosisCodesType", propOrder = { "diagnosisCode" })
public class DiagnosisCodesType {

	protected List<DiagnosisCodeType> diagnosisCode;

	/**
	 * Gets the value of the diagnosisCode property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the diagnosisCode property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDiagnosisCode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DiagnosisCodeType }
	 * 
	 * 
	 */
	public List<DiagnosisCodeType> getDiagnosisCode() {
		// Created lazily because JAXB leaves the field null when no diagnosisCode element is
		// present, so callers never get null from here. Items added to the returned list are what
		// gets marshalled. An empty list writes no diagnosisCode elements, which the schema allows
		// (minOccurs 0).
		if (diagnosisCode == null) {
			diagnosisCode = new ArrayList<DiagnosisCodeType>();
		}
		return this.diagnosisCode;
	}

}
