package com.minetro.vitax.client.data.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
		InstitutionMapper.getOrganizationIdentifications(institution, organization);

		assertEquals("1234567", institution.getVxInstitutionNumber());
		assertEquals("261234567", institution.getIknr());
	}
}
