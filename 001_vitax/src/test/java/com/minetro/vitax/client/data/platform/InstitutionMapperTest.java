/*
 * Maps platform organisations to local institutions and local institutions to pharmacies, and
 * checks the identification numbers and name lengths.
 */
package com.minetro.vitax.client.data.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.minetro.vitax.client.data.Institution;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class InstitutionMapperTest {

	@Test
	void iknrKeepsItsOwnFieldBesideTheCgmNumber() {
		OrganizationIdentification cgmNr = new OrganizationIdentification();
		cgmNr.setType("cgmNr");
		cgmNr.setIdentificationNumber("1234567");
		OrganizationIdentification iknr = new OrganizationIdentification();
		iknr.setType("IKNR");
		iknr.setIdentificationNumber("261234567");
		GenericOrganization organization = new GenericOrganization();
		organization.setOrganizationIdentifications(Arrays.asList(cgmNr, iknr));

		Institution institution = new Institution();
		// Each identification is routed by its type: "cgmNr" fills the institution number and
		// "IKNR" fills iknr, so neither overwrites the other.
		InstitutionMapper.getOrganizationIdentifications(institution, organization);

		assertEquals("1234567", institution.getVxInstitutionNumber());
		assertEquals("261234567", institution.getIknr());
	}

	@Test
	void aPharmacyNameKeepsFiftyCharactersAndTheExtendedNameTheWholeLongName() {
		String longName = "Apotheke am Marktplatz Inhaberin Dr. Erika Mustermann e.K.";
		Institution institution = new Institution();
		institution.setLongName(longName);

		Pharmacy pharmacy = PharmacyMapper.mapInstitution2Pharmacy(institution);

		// The long name has 58 characters; the name keeps its first 50, and the extended name
		// keeps all of it.
		assertEquals(longName.substring(0, 50), pharmacy.getName());
		assertEquals(longName, pharmacy.getExtendedName());
	}
}
