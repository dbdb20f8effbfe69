package com.minetro.vitax.stubs.cdp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.client.cdpplugin.CDPBridgeImpl;
import com.minetro.vitax.client.cdpplugin.dto.life.FindChangedRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.GetPhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.PhysicianIdentifier;
import com.minetro.vitax.client.cdpplugin.dto.life.RemotePatient;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdatePhysiciansRequest;
import com.minetro.vitax.client.cdpplugin.dto.life.UpdateRemotePatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.AppointmentExternalInfo;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.SetWaitstateForAppointmentRequest;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 026's CDPBridgeImpl against the CDP connector stand-in. */
class CdpConnectorStandInTest {

	@Test
	void bridgeReadsBackWhatItStores() throws Exception {
		CdpConnectorStandIn standIn = new CdpConnectorStandIn(0, "admin", "secret");
		standIn.start();
		try {
			String config = "{\"connectorUrl\":\"http://127.0.0.1:" + standIn.getPort() + "/\",\"username\":\"admin\",\"password\":\"secret\"}";
			CDPBridgeImpl bridge = new CDPBridgeImpl((pssType, institutionId) -> config.getBytes(StandardCharsets.UTF_8));
			assertEquals("OK", bridge.getHealthCheck(null).getPayload().getStatus());

			PhysicianIdentifier physician = new PhysicianIdentifier("ph-1", "Dr. Muster", null, null, null, false, null, false, false);
			assertTrue(bridge.updatePhysicians(new UpdatePhysiciansRequest("inst-1", Collections.singletonList(physician))).isSucceeded());
			assertEquals("Dr. Muster", bridge.getPhysicians(new GetPhysiciansRequest("inst-1", Collections.singletonList("ph-1")))
					.getPayload().getPhysicianIdentifiers().get(0).getName());

			RemotePatient patient = new RemotePatient("ais-1", null, null, null, null, null, null, null);
			assertTrue(bridge.updateRemotePatients(new UpdateRemotePatientsRequest("inst-1", Collections.singletonList(patient))).isSucceeded());
			long now = System.currentTimeMillis();
			assertEquals("ais-1", bridge.findChangedRemotePatients(new FindChangedRemotePatientsRequest("inst-1", new Date(now - 60000)))
					.getPayload().getRemotePatients().get(0).getPatientAisId());
			assertTrue(bridge.findChangedRemotePatients(new FindChangedRemotePatientsRequest("inst-1", new Date(now + 60000)))
					.getPayload().getRemotePatients().isEmpty());

			Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
			GetAppointmentsRequest ofToday = new GetAppointmentsRequest("inst-1", today, new Date(today.getTime() + 86400000L), null);
			String appointmentId = bridge.getAppointments(ofToday).getPayload().getAppointments().get(0).getAppointmentId();
			SetWaitstateForAppointmentRequest waiting = new SetWaitstateForAppointmentRequest("inst-1", appointmentId, "1", null, "waiting", null, null);
			assertTrue(bridge.setWaitstateForAppointment(waiting).getPayload().isDataChanged());
			assertFalse(bridge.setWaitstateForAppointment(waiting).getPayload().isDataChanged());
			List<AppointmentExternalInfo> appointments = bridge.getAppointments(ofToday).getPayload().getAppointments();
			assertEquals("WAITING", appointments.get(0).getPatientExternalInfos().get(0).getWaitingState());
		} finally {
			standIn.stop();
		}
	}
}
