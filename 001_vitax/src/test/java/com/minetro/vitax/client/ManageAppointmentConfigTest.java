package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DpAppointmentDayCountRequest;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

/**
 * A calendar's slots of a day are merged into ranges of back-to-back slots before the booking
 * configuration goes to the platform; a slot overlapping the kept ones is left out. A practice's
 * later booking requests go to the booking system that answered its configuration request.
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

	@Test
	void aPracticeSendsToTheBookingSystemOfItsOwnConfiguration(@TempDir Path appDir) throws Exception {
		DocPortal docPortal = mock(DocPortal.class);
		List<ObjectstateObject> sent = new ArrayList<>();
		// each answer names its own booking system as origin: timer-1, timer-2, ...
		when(docPortal.sendRequestAndWait(any(), any())).thenAnswer(call -> {
			sent.add(call.getArgument(0));
			ObjectstateObject allowance = new ObjectstateObject("a" + sent.size(), "AppointmentTypeAllowance", "new");
			allowance.addAnnotation("origin", "timer-" + sent.size());
			return List.of(allowance);
		});
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir, "");
				MockedStatic<DocPortal> docPortals = mockStatic(DocPortal.class)) {
			docPortals.when(DocPortal::getInstance).thenReturn(docPortal);
			UUID practice = UUID.randomUUID();
			new DpOnlineEBooking(practice).getAppointmentConfiguration("c1", null, "PVS", null);
			new DpOnlineEBooking(UUID.randomUUID()).getAppointmentConfiguration("c2", null, "PVS", null);
			new DpOnlineEBooking(practice).getAppointmentDayCount("d1", new DpAppointmentDayCountRequest(), null, "PVS");
			assertEquals("timer-1", sent.get(2).getObjectAnnotationValue("destination"));
		}
	}
}
