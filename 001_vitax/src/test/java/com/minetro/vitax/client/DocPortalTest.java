package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.docportal.jdpconnect.DpReturnCode;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.DocPortalComplexCustomFunctionReply;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpMyRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.handler.DpCube;
import com.minetro.vitax.client.data.docportal.handler.DpSupportedMedicalData;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;
import org.slf4j.LoggerFactory;

/**
 * The client's connection to the workflow host through the host stand-in library (stubs/target/native), which acts as
 * the host here: the command line's connector options, host actions, the answer to a request sent in parts, the
 * error reply of a collecting reply, the scan of the practice system's patient file, and an object's parent read
 * from the host's store; without a connection, calls of the host's custom functions report an error.
 */
class DocPortalTest {

	/** The host side of the stand-in library. */
	interface Host extends Library {
		int stub_hostAction(String objectName, String trackingKey, String state, String hostId, String[] properties);

		String stub_getCustomfunctionReply(String callid);

		String stub_getSentObjectState(int index);

		String stub_getHostinformation(String key);

		String custom_getCustomParamValue(String handle, String valueName);

		void custom_newCustomParam(String name);

		void custom_addCustomParamValue(String handle, String valueName, String value);

		void stub_answer(String receiver, String function, String param);
	}

	private static String await(Supplier<String> value) throws InterruptedException {
		for (int i = 0; i < 200 && value.get() == null; i++) {
			Thread.sleep(50);
		}
		return value.get();
	}

	@Test
	void hostActionsAndErrorRepliesReachTheHost(@TempDir Path appDir) throws Exception {
		String native_ = Paths.get("../stubs/target/native").toAbsolutePath().normalize().toString();
		Path ini = Files.write(appDir.resolve("Client.ini"),
				("[Database]\nembedded=true\n[DocPortal]\nConnectorPath=" + native_ + "\n").getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", appDir.toString());
		System.setProperty("derby.system.home", appDir.toString());
		System.setProperty("jna.library.path", native_);
		VxClient.setDpLocalPath("/dp/local");
		VxClient.setDpBinaryPath("/dp/bin");
		VxClient.setDpGlobalFixPath("/dp/fix");
		DocPortal docPortal = DocPortal.getInstance();
		// without a display the application framework hands out no resource maps: an application without any
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(mock(ApplicationContext.class));
		try (MockedStatic<Application> bsaf = mockStatic(Application.class)) {
			bsaf.when(Application::getInstance).thenReturn(application);
			Database.getInstance();
			docPortal.connect();
			Host host = Native.load("wkflwapi", Host.class);
			assertEquals("/dp/local", host.stub_getHostinformation("dbpath.folder"));
			assertEquals("/dp/bin", host.stub_getHostinformation("dbpath.binary"));
			assertEquals("globalfix=/dp/fix", host.stub_getHostinformation("dbpath.options"));

			// init is done, so the host action reaches DpForwarding; without a session it answers an error object,
			// which carries no destination as the action has no origin id
			assertEquals(0, host.stub_hostAction("EsAllPendingRequestCount", "e1", "load", "1", null));
			String sent = await(() -> host.stub_getSentObjectState(0));
			assertNotNull(sent);
			assertTrue(sent.startsWith("DpError|") && sent.contains("\n^EsAllPendingRequestCount|e1\nmoduleerrorcode=2\n"), sent);
			// a prescription request deleted outside a request list is rejected: here too an error object for want of a session
			assertEquals(0, host.stub_hostAction("PrescriptionRequest", "p9", "delete", "1", null));
			String rejected = await(() -> host.stub_getSentObjectState(1));
			assertNotNull(rejected);
			assertTrue(rejected.startsWith("DpError|") && rejected.contains("\n^PrescriptionRequest|p9\nmoduleerrorcode=2\n"), rejected);

			// a request sent in parts waits with its last part, keyed on the request: the booking system's answer names
			// the request as its parent, not the part that waits
			ObjectstateObject request = new ObjectstateObject("r1", "AppointmentRequest", "new");
			ObjectstateObject patientPart = new ObjectstateObject("p1", "AppointmentPatient", "new");
			patientPart.setParentObject("AppointmentRequest", "r1");
			List<Collection<ObjectstateObject>> answers = new ArrayList<Collection<ObjectstateObject>>();
			docPortal.sendRequestAsync(patientPart, new DpMyRequestUniqueKey(request), new DocPortal.Handler() {
				@Override
				public void objectStatesReceived(Collection<ObjectstateObject> results) {
					answers.add(results);
				}

				@Override
				public void timeout() {
					answers.add(null);
				}
			});
			assertEquals(0, host.stub_hostAction("Appointment", "a1", "new", "1",
					new String[] { "appointmentIdAis", "a1", "^AppointmentRequest", "r1", "@origin", "PVS", null }));
			await(() -> answers.isEmpty() ? null : "");
			assertEquals(1, answers.size());
			assertEquals("a1", answers.get(0).iterator().next().getObjectPropertyValue("appointmentIdAis"));

			// a reply that collects its objects (as that of getEsBookingConfiguration) sends its error at once
			DocPortalComplexCustomFunctionReply<DocPortalEntity> reply = new DocPortalComplexCustomFunctionReply<DocPortalEntity>(
					LoggerFactory.getLogger(DocPortalTest.class), "host|1|1", DocPortalEntity.class);
			assertEquals(0, reply.createAndSendClientErrorCustomFunction(new ClientException(ClientErrorType.ILLEGAL_SESSION_ID)));
			String answer = host.stub_getCustomfunctionReply("host|1|1");
			assertNotNull(answer, "no reply");
			assertEquals("host|1|1", host.custom_getCustomParamValue(host.custom_getCustomParamValue(answer, "DpError"), "errorcontext"));

			// an object of the host's store keeps the host it came from
			host.custom_newCustomParam("stored");
			host.custom_addCustomParamValue("stored", "objectstate", "open");
			host.custom_addCustomParamValue("stored", "originid", "1");
			host.custom_addCustomParamValue("stored", "lastName", "Mustermann");
			host.stub_answer("DocPortal", "getObjectstateObjects", "stored");
			ObjectstateObject patient = docPortal.getObjectData("Patient", "4711", "1");
			assertEquals("1", patient.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID));
			assertEquals("Mustermann", patient.getObjectPropertyValue("lastName"));

			// the practice system's patient file, given to the host as key/value lines, is read by the scan
			host.custom_newCustomParam("file");
			host.custom_addCustomParamValue("file", "patientid", "4711");
			host.custom_addCustomParamValue("file", "lastName", "Mustermann");
			host.custom_addCustomParamValue("file", "firstName", "Erika, geb. Muster");
			host.custom_addCustomParamValue("file", "mobileNumber", "+49 171 1234567");
			host.stub_answer("dppscan", "scanpatient", "file");
			List<DpPatient> scanned = new ArrayList<DpPatient>(
					new DpScanPatientMasterData(docPortal.getConnector()).execute("1", "4711", null, null, "practice"));
			assertEquals(1, scanned.size());
			assertEquals("Mustermann", scanned.get(0).getLastName());
			assertEquals("Erika, geb. Muster", scanned.get(0).getFirstName());
			assertEquals("+49 171 1234567", scanned.get(0).getPhoneMobile());
			assertEquals(0, new DpScanPatientMasterData(docPortal.getConnector()).execute("1", "4712", null, null, "practice").size());

			// the practice the host works in becomes the active one: the scans of its patients' data ask for it
			assertEquals(0, host.stub_hostAction("Practice", "1", "activate", "1",
					new String[] { "vxinstitutionuid", "38f6081d-b470-4c95-80a1-4a17bae4ef45", "@originid", "1", "@origin", "PVS", null }));
			assertEquals("1", await(() -> {
				DpSession session = docPortal.getDocPortalAPI().findActivePracticeSession();
				return session == null ? null : session.getActivePracticeId();
			}));

			// a physician read from the host's store keeps its parent, through which its employee is read
			assertEquals(0, host.stub_hostAction("Employee", "7", "save", "1", new String[] { "lastname", "Muster", null }));
			assertEquals(0, host.stub_hostAction("Employee.Physician", "7", "save", "1",
					new String[] { "^Employee", "7", "lanr", "123456601", "@originid", "1", null }));
			ObjectstateObject physician = docPortal.getObjectData("Employee.Physician", "7", "1");
			assertEquals("123456601", physician.getObjectPropertyValue("lanr"));
			assertEquals("Muster", docPortal.getParentObjectData(physician).getObjectPropertyValue("lastname"));
		} finally {
			docPortal.shutdown();
			Database.shutdown();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("app.dir");
			System.clearProperty("derby.system.home");
		}
	}

	@Test
	void callsOfTheHostsCustomFunctionsFailWithoutAConnection(@TempDir Path appDir) throws Exception {
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir, "")) {
			UUID practice = UUID.randomUUID();
			assertEquals(DpReturnCode.DP_ERROR, DpCube.increase(practice, null, DpCube.CUBE_OPEN, null));
			MdmScanData scan = new MdmScanData(null, null, practice, null, UUID.randomUUID(), List.of(MedicalContentType.MEDICATION_PLAN), "AMK");
			assertEquals(DpReturnCode.DP_ERROR, scan.executeScanAsync("1", "4711", null, null, null, null));
			assertEquals(DpReturnCode.DP_ERROR, DpSupportedMedicalData.pushRequestSupportedMedicalData("1", "PVS"));
		}
	}
}
