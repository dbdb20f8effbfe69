package com.minetro.vitax.client.data.docportal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroupType;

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
		serverGroup.setValidWeeks(Arrays.asList(2, 4));

		DpEsBookableTimeGroup group = new DpEsBookableTimeGroup();
		group.toDpBookableTimeGroup(serverGroup);

		assertEquals(BookableTimeGroupType.WEEKLY, group.getType());
		assertEquals(Collections.singletonList("2,4"), group.getValidOn());
	}
}
