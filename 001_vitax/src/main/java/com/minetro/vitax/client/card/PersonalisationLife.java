package com.minetro.vitax.client.card;

import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.xml.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Holds all information about a VM card that is publicly available without the
 * patient PIN.
 */
public class PersonalisationLife implements Personalisation {
	private byte[] serialNumber;
	private int pinLength;
	private String firstname;
	private String surname;
	private Calendar birthday;
	private String vxNumber;
	private String vxUid;

	/** Creates an empty personalization object of a new card. */
	public PersonalisationLife() {
	}

	/** Parse XML data. */
	public PersonalisationLife(byte[] xmlData) throws ParseException,
			DocumentException {
		Element document = new SAXReader().read(new ByteArrayInputStream(
				xmlData)).getRootElement();

		// Parse the serial number.
		String elementSN = document.elementText("serialNumber");
		if (!StringTools.isEmpty(elementSN))
			serialNumber = StringTools.parseHexString(elementSN);

		// Parse all personal data.
		firstname = document.elementText("firstname");
		surname = document.elementText("surname");

		// Parse the birthday (if given).
		String elementBirthday = document.elementText("birthday");
		if (!StringTools.isEmpty(elementBirthday)) {
			birthday = Calendar.getInstance();
			birthday.setTime(new SimpleDateFormat("yyyyMMdd")
					.parse(elementBirthday));
		}

		// Parse VX number.
		vxNumber = document.elementText("vxNumber");
		vxUid = document.elementText("vxUid");
		
		String elementPL = document.elementText("pinLength");
		if (!StringTools.isEmpty(elementPL))
			pinLength = Integer.parseInt(elementPL);
	}

	/** Serializes this personalization to XML. */
	public byte[] toXML() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLWriter xml = new XMLWriter(out);
		xml.setIndent(false);
		xml.setLineBreaks(false);

		// Print the root element.
		xml.openElement("card");

		// Add all personal information.
		xml.printElement("serialNumber",
				StringTools.toHexString(serialNumber, ""));
		xml.printElement("firstname", firstname);
		xml.printElement("surname", surname);
		if (birthday != null)
			xml.printElement("birthday",
					new SimpleDateFormat("yyyyMMdd").format(birthday.getTime()));
		xml.printElement("vxNumber", vxNumber);
		xml.printElement("pinLength", pinLength);

		// Close the root element and the xml stream.
		xml.closeElement();
		xml.close();
		return out.toByteArray();
	}

	/** Serial number of the card. */
	public byte[] getSerialNumber() {
		return serialNumber;
	}

	/** Serial number of the card. */
	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Stores the length of the pin, chosen by the user. Is 0, if user
	 * still uses the default pin (42387523).
	 */
	public int getPinLength() {
		return pinLength;
	}

	/**
	 * Stores the length of the pin, chosen by the user. Is 0, if user
	 * still uses the default pin (42387523).
	 */
	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	/** Birthday of a patient or <code>null</code> for non-personalized cards. */
	public Calendar getBirthday() {
		return birthday;
	}

	/** Birthday of a patient or <code>null</code> for non-personalized cards. */
	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}

	public String getVxNumber() {
		return vxNumber;
	}

	public void setVxNumber(String vxNumber) {
		this.vxNumber = vxNumber;
	}

	public String getVxUid() {
		return vxUid;
	}

	public void setVxUid(String vxUid) {
		this.vxUid = vxUid;
	}

	public void initialize(byte[] cardNumber, Patient patient) {
		setSerialNumber(cardNumber);
		setFirstname(patient.getFirstName());
		setSurname(patient.getLastName());
		Calendar c = Calendar.getInstance();
		c.setTime(patient.getBirthday());
		setBirthday(c);
		setVxNumber(patient.getVxPatientNumber());
		setVxUid(patient.getVxPatientUid().toString());

	}
}
