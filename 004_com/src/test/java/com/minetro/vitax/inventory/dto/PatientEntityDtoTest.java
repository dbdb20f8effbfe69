/*
 * Unit tests for two PatientEntityDto rules: how getFullName joins title, first and last name, and
 * how the single-contract getter reads the contract list.
 */
package com.minetro.vitax.inventory.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.minetro.vitax.inventory.dto.api.IPatientContract;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PatientEntityDtoTest {

	@Test
	void fullNameJoinsTitleFirstAndLastName() {
		PatientEntityDto patient = new PatientEntityDto();
		patient.setTitle("Dr.");
		// The middle name is set but appears in neither expected result, so getFullName is
		// expected to leave it out.
		patient.setMiddleName("Maria");
		patient.setLastName("Meier");
		// With no first name, only title and last name are joined, with one space between them.
		assertEquals("Dr. Meier", patient.getFullName());
		patient.setFirstName("Anna");
		assertEquals("Dr. Anna Meier", patient.getFullName());
	}

	@Test
	void singleContractIsReadThroughDeprecatedAccessor() {
		PatientEntityDto patient = new PatientEntityDto();
		patient.setPatientContract(null);
		assertNull(patient.getPatientContract());
		patient.setPatientContracts(Arrays.<IPatientContract> asList(null, null));
		// With two entries in the contract list, the single getter is expected to throw
		// IllegalArgumentException rather than pick one.
		assertThrows(IllegalArgumentException.class, patient::getPatientContract);
	}
}
