/*
 * Exercises DPO helpers: DpoTools.nullFieldsExcept, the DpoTools offset helpers, deep cloning and
 * content equality of a calendar with nested time slot groups and ranges, and equality of
 * encrypted appointments by byte content. Each test builds its own objects, so the tests share no
 * state and can run in any order.
 */
package com.minetro.eservices.dao.dpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.impl.EsAppointmentEncryptedDpo;
import com.minetro.eservices.dao.dpo.impl.EsPatientDpo;
import com.minetro.vitax.exceptions.runtime.BadConditionException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.Test;

class DpoToolsTest {

	@Test
	void nullFieldsExceptKeepsNamedFieldsAndVersion() {
		EsPatientDpo patient = new EsPatientDpo();
		patient.setObjVersion(3);
		patient.setFirstname("Anna");
		patient.setSurname("Meier");
		patient.setEmail("anna@example.org");
		patient.setBirthday(new LocalDate(1980, 5, 1));
		patient.setIdentified(true);

		// Keeps only firstname and surname; the assertions show that objVersion and the identified
		// flag survive as well, while email and birthday become null.
		DpoTools.nullFieldsExcept(patient, "firstname", "surname");

		assertEquals("Anna", patient.getFirstname());
		assertEquals("Meier", patient.getSurname());
		assertEquals(Integer.valueOf(3), patient.getObjVersion());
		assertNull(patient.getEmail());
		assertNull(patient.getBirthday());
		assertTrue(patient.isIdentified());

		// Naming a field that has no getter is rejected with BadConditionException and a fixed
		// message.
		BadConditionException e = assertThrows(BadConditionException.class, () -> DpoTools.nullFieldsExcept(patient, "nickname"));
		assertEquals("The field to keep has no getter", e.getMessage());
	}

	@Test
	void calendarCopyIsDeepAndComparedByContent() {
		IEsTimeRangeDpo range = new EsTimeRangeDpo();
		range.setStartOffset(DpoTools.toOffset(new LocalTime(8, 0)));
		// The end offset is 11:50 moved right onto a grid of 15; the later assertion expects 720,
		// which is 11:50 as 710 minutes rounded up to the next multiple of 15.
		range.setEndOffset(DpoTools.shiftOffsetRightToGrid(DpoTools.toOffset(new LocalTime(11, 50)), 15));
		IEsTimeSlotGroupDpo group = new EsTimeSlotGroupDpo();
		group.setDayOfWeek(-1);
		group.setValidOn(new ArrayList<>(List.of(new LocalDate(2024, 3, 4))));
		group.setTimeSlots(new ArrayList<>(List.of(range)));
		EsCalendarTSGDpo calendar = new EsCalendarTSGDpo();
		calendar.setExId("cal-1");
		calendar.setTimeSlotGroups(new ArrayList<>(List.of(group)));

		EsCalendarTSGDpo copy = (EsCalendarTSGDpo) calendar.clone();
		assertEquals(calendar, copy);
		assertEquals(720, copy.getTimeSlotGroups().get(0).getTimeSlots().get(0).getEndOffset());

		// Changing the copy's nested range must leave the original unchanged, which shows the
		// clone reaches down to the ranges. It must also break equality, which shows equals
		// compares nested content.
		copy.getTimeSlotGroups().get(0).getTimeSlots().get(0).setEndOffset(705);
		assertEquals(720, range.getEndOffset());
		assertNotEquals(calendar, copy);
	}

	@Test
	void newRecordsWithEqualBytesAreEqualAndHashAlike() {
		EsAppointmentEncryptedDpo a = new EsAppointmentEncryptedDpo();
		EsAppointmentEncryptedDpo b = new EsAppointmentEncryptedDpo();
		a.setUid("ap-1");
		b.setUid("ap-1");
		// Separate arrays with equal bytes, so equality and the hash code must go by array
		// content, not identity.
		a.setCPayload(new byte[] { 1, 2 });
		b.setCPayload(new byte[] { 1, 2 });

		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}
}
