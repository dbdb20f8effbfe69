/*
 * Checks that a Patient survives a JAXB marshal and unmarshal round trip. It builds a patient with
 * a last name, birthday, address and one e-mail contact, writes it as XML under a root element
 * named patient, adds an empty firstName element to that XML and reads it back, so the result
 * shows the empty-to-null rule of the name fields.
 */
package com.minetro.vitax.client.ws.api.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

class PatientJaxbTest {

	@Test
	void patientRoundTripsAndEmptyNamesBecomeNull() throws Exception {
		Patient patient = new Patient();
		patient.setLastName("Müller");
		patient.setFirstName("");
		patient.setBirthday("19700101");
		Address address = new Address();
		address.setCity("Köln");
		patient.setAddress(address);
		ContactDetails mail = new ContactDetails();
		mail.setContactType(ContactType.EMAIL);
		mail.setContactData("m@example.org");
		patient.setContactDetails(new HashSet<ContactDetails>(List.of(mail)));

		JAXBContext context = JAXBContext.newInstance(Patient.class);
		StringWriter xml = new StringWriter();
		// Wrapping in a JAXBElement gives the marshaller the root element name explicitly.
		context.createMarshaller().marshal(new JAXBElement<Patient>(new QName("patient"), Patient.class, patient), xml);
		Patient back = context.createUnmarshaller().unmarshal(new StreamSource(new StringReader(
				xml.toString().replace("<lastName>", "<firstName></firstName><lastName>"))), Patient.class).getValue();

		assertEquals("Müller", back.getLastName());
		assertNull(back.getFirstName());
		assertEquals("19700101", back.getBirthday());
		assertEquals(address, back.getAddress());
		// Set equality relies on ContactDetails equals and hashCode, since the unmarshalled
		// contact is a different object.
		assertEquals(patient.getContactDetails(), back.getContactDetails());
	}
}
