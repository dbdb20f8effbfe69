/*
 * Converts server and patient DTOs into the docportal forms the host receives, and checks the
 * converted fields.
 */
package com.minetro.vitax.client.data.docportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroupType;
import com.minetro.vitax.inventory.dto.InsurantStatusDto;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.util.Arrays;
import java.util.Collections;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;

class DpEsBookableTimeGroupTest {

	@Test
	void aWeeklyGroupCarriesItsWeeks() {
		BookableTimeGroup serverGroup = new BookableTimeGroup();
		serverGroup.setId("g1");
		serverGroup.setStartDate(new LocalDate(2026, 1, 1));
		serverGroup.setEndDate(new LocalDate(2026, 12, 31));
		// Valid weeks 2 and 4 make the group WEEKLY, and validOn becomes one comma-joined string,
		// "2,4", not two entries.
		serverGroup.setValidWeeks(Arrays.asList(2, 4));

		DpEsBookableTimeGroup group = new DpEsBookableTimeGroup();
		group.toDpBookableTimeGroup(serverGroup);

		assertEquals(BookableTimeGroupType.WEEKLY, group.getType());
		assertEquals(Collections.singletonList("2,4"), group.getValidOn());
	}

	@Test
	void aPatientWithoutVxUidIsConvertedForTheHost() {
		PatientEntityDto patient = new PatientEntityDto();
		patient.setLastName("Mustermann");

		DpPatient dpPatient = new DpPatient();
		// The DTO has only a last name, so the conversion must cope with a missing platform uid
		// and leave vxPatientId null.
		dpPatient.toDpPatient((IPatient) patient);

		assertEquals("Mustermann", dpPatient.getLastName());
		assertNull(dpPatient.getVxPatientId());
	}

	@Test
	void aChangedInsurantStatusReplacesTheOldOne() {
		PatientEntityDto patient = new PatientEntityDto();
		InsurantStatusDto member = new InsurantStatusDto();
		member.setIdentifier("M");
		patient.setInsurantStatus(member);
		DpPatient dpPatient = new DpPatient();
		dpPatient.toDpPatient((IPatient) patient);

		InsurantStatusDto familyInsured = new InsurantStatusDto();
		familyInsured.setIdentifier("F");
		patient.setInsurantStatus(familyInsured);
		// The same DpPatient is converted a second time. Status "F" replaces the earlier "M", and
		// its type is derived as "FamilyInsured".
		dpPatient.toDpPatient((IPatient) patient);

		assertEquals("F", dpPatient.getInsurantStatus());
		assertEquals("FamilyInsured", dpPatient.getInsurantType());
	}
}
