/*
 * Parses eGK personal data from XML bytes into final fields and exposes them through the shared
 * personalisation interface, plus insurant ID and address accessors. The constructor reads the
 * root's Versicherter element, its Person child and the optional StrassenAdresse, and turns any
 * failure, including a missing element or a bad date, into a CardException.
 */
package com.minetro.vitax.client.card;

import com.minetro.vitax.inventory.dto.AddressEntityDto;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.util.StringTools;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.smartcardio.CardException;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The get methods in eGK card don't throw {@link CardException}.
 */
public class PersonalisationEGK implements Personalisation {

	final String firstName;
	final String lastName;
	final Calendar birthday;
	final String lkvnr;
	final IAddress address;

	/** Parse XML data. */
	public PersonalisationEGK(byte[] data) throws CardException {
		try {
			Element document = new SAXReader().read(new ByteArrayInputStream(data)).getRootElement();

			Element element = document.element("Versicherter");
			Element person = element.element("Person");
			// Get and parse birthday date.
			birthday = Calendar.getInstance();
			// Geburtsdatum must be eight digits of year, month and day; for example 19800315 gives
			// 15 March 1980, while a missing element makes the parse throw.
			birthday.setTime(new SimpleDateFormat("yyyyMMdd").parse(person.elementText("Geburtsdatum")));
			firstName = person.elementText("Vorname");
			lastName = person.elementText("Nachname");
			lkvnr = element.elementText("Versicherten_ID");

			// The address object always exists but stays empty when no street address element is
			// present.
			address = new AddressEntityDto();
			Element addr = person.element("StrassenAdresse");
			if (addr != null) {
				address.setZip(addr.elementText("Postleitzahl"));
				address.setCity(addr.elementText("Ort"));
				address.setStreetName(StringTools.appendWords(new StringBuilder(), " ",
						addr.elementText("Strasse"), addr.elementText("Hausnummer")).toString());
			}

		} catch (Exception exn) {
			throw new CardException("Could not parse personal data", exn);
		}
	}
	
	@Override
	public Calendar getBirthday() {
		return birthday;
	}

	@Override
	public String getFirstname() {
		return firstName;
	}

	@Override
	public String getSurname() {
		return lastName;
	}

	@Override
	public String getVxNumber() {
		// eGK data holds no VX number, so this always returns null.
		return null;
	}
	
	public String getLkvnr() {
		return lkvnr;
	}

	public IAddress getAddress() {
		return address;
	}

}
