/*
 * Reads personal details from an encoded ASN.1 sequence in which each entry pairs an object
 * identifier with a set of values. The constructor walks every entry once and copies the first
 * value of each known identifier into its field, skipping identifiers it does not know. Fields
 * whose identifier never appears stay null, and toString prints all of them as labelled lines.
 */
package com.minetro.vitax.smartcard.svat;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

public class PersonalData
{
	private String insuranceNumber;
	private String institutionNumber;
	private String title;
	private String firstName;
	private String lastName;
	private String adjunct;
	private Date birthDate;
	private String gender;
	
	/**
	 * A ParseException comes from reading the birth date as a generalized time; an identifier that
	 * occurs twice keeps the value of its last entry.
	 */
	public PersonalData(byte[] data) throws IOException, ParseException
	{
		ASN1Sequence sequence = ASN1Sequence.getInstance(data);
		for (int i = 0; i < sequence.size(); i++)
		{
			// Each entry must be a sequence of an identifier and a set; any other shape makes
			// getInstance throw IllegalArgumentException.
			ASN1Sequence child = ASN1Sequence.getInstance(sequence.getObjectAt(i));
			ASN1ObjectIdentifier oid = ASN1ObjectIdentifier.getInstance(child.getObjectAt(0));
			ASN1Set values = ASN1Set.getInstance(child.getObjectAt(1));
			
			// Values are cast directly, so a known identifier whose first value has another ASN.1
			// type throws ClassCastException.
			if (oid.getId().equals("1.2.40.0.10.1.4.1.1"))
			{
				// Versichertennummer
				insuranceNumber = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("1.2.40.0.10.1.4.1.2"))
			{
				// Betriebsstätten-Nummer
				institutionNumber = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("2.5.4.12"))
			{
				// Titel
				title = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("2.5.4.42"))
			{
				// Vorname
				firstName = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("2.5.4.4"))
			{
				// Geschlechtsname
				lastName = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("1.2.40.0.10.1.4.1.4"))
			{
				// Namenszusatz
				adjunct = ((ASN1String)values.getObjectAt(0)).getString();
			}
			else if (oid.getId().equals("1.3.6.1.5.5.7.9.1"))
			{
				// Geburtsdatum
				birthDate = ((ASN1GeneralizedTime) values.getObjectAt(0)).getDate();
			}
			else if (oid.getId().equals("1.3.6.1.5.5.7.9.3"))
			{
				// Geschlecht
				gender = ((ASN1String) values.getObjectAt(0)).getString();
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		b.append("Insurance Number: ").append(insuranceNumber).append("\n");
		b.append("Institution Number: ").append(institutionNumber).append("\n");
		b.append("Title: ").append(title).append("\n");
		// Missing name parts print as the word null, e.g. a first and last name without adjunct
		// end in " null".
		b.append("Name: ").append(firstName).append(" ").append(lastName).append(" ").append(adjunct).append("\n");
		b.append("Birtday: ").append(birthDate == null ? null : DateFormat.getDateInstance().format(birthDate)).append("\n");
		b.append("Gender: ").append(gender);
		return b.toString();
	}
}
