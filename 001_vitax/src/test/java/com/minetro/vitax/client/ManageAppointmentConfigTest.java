package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A calendar's slots of a day are merged into ranges of back-to-back slots before the booking
 * configuration goes to the platform; a slot overlapping the kept ones is left out.
 */
class ManageAppointmentConfigTest {

	private static TimeRange slot(int start, int end) {
		TimeRange slot = new TimeRange();
		slot.setStartOffset(start);
		slot.setEndOffset(end);
		slot.setDuration(15);
		return slot;
	}

	@Test
	void aLastOverlappingSlotDoesNotWidenTheMergedRange() {
		TimeSlotGroup day = new TimeSlotGroup();
		day.setTimeSlots(new ArrayList<>(List.of(slot(480, 495), slot(495, 510), slot(500, 515))));
		Map<Integer, TimeSlotGroup> groups = new HashMap<>(Map.of(1, day));

		List<TimeRange> slots = new ManageAppointmentConfig().addCompressCalendarSlotList("cal-1", groups).get(0).getTimeSlots();
		assertEquals(1, slots.size());
		assertEquals(480, slots.get(0).getStartOffset());
		assertEquals(510, slots.get(0).getEndOffset());
	}
}
