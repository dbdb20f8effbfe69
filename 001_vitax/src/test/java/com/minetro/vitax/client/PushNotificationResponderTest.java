package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.jalmenex.life.stub.platform.PushRequestSender;
import com.jalmenex.life.stub.platform.PushRequestSender.PushResponse;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A practice logged in on a workstation that [Client] PushResponder names: its PushNotificationResponder polls
 * the requests the platform (stand-in) holds for the practice and answers each through DirectConnectionService.
 * No workflow host runs here, so requests for the practice's booking system end in its time-out answer.
 */
class PushNotificationResponderTest {

	@TempDir
	static Path appDir;

	private static PlatformStandIn platform;
	private static PushRequestSender sender;
	private static String practiceId;
	private static byte[] practiceKey;
	private static Field instance;

	private static final String SELECTION = "[{\"id\":\"T1_P1_L1\",\"exId\":\"T1\",\"physicianExId\":\"P1\",\"locationExId\":\"L1\"}]";
	private static final String APPOINTMENT = "{\"date\":\"2026-12-18\",\"time\":\"09:00:00.000\",\"timeOffset\":540,\"timeDuration\":15,"
			+ "\"typeExId\":\"T1\",\"physicianExId\":\"P1\",\"locationExId\":\"L1\",\"patient\":{\"personalData\":{\"givenName\":\"Erika\",\"familyName\":\"Mustermann\"}}}";

	@BeforeAll
	static void practiceLogsInOnThePushResponder() throws Exception {
		Path ini = Files.write(appDir.resolve("Client.ini"), "[Database]\nembedded=true\n[Client]\nPushResponder=127.0.0.1\n".getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("app.dir", appDir.toString());
		System.setProperty("derby.system.home", appDir.toString());
		// the responder's thread asks the application framework for the application: one that hands out no
		// resources, as the framework's resource maps need a display
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(mock(ApplicationContext.class));
		instance = Application.class.getDeclaredField("application");
		instance.setAccessible(true);
		instance.set(null, application);
		platform = new PlatformStandIn();
		platform.start(0);
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://127.0.0.1:" + platform.getPort());

		Shell portal = new Shell(new UrlConnectionExecutor(true));
		portal.setAppId("test", "1.0", "JAVA");
		portal.setServer("http://127.0.0.1:" + platform.getPort());
		GenericOrganization practice = new GenericOrganization();
		practice.setName("Praxis am Markt");
		PrivateCredential key = portal.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
		practiceId = key.getPublicCredential().getClaim();
		sender = portal.getBackendProxyFactory().createProxy("Messaging", PushRequestSender.class);

		// as the practice system's loginInstitution does: the key is kept and the practice's responder starts
		practiceKey = key.getPrivateKey().getEncoded();
		new ClientAPI("PVS").storeInstitutionLoginData(UUID.fromString(practiceId), practiceKey);
	}

	@AfterAll
	static void stop() throws Exception {
		PushNotificationResponder.stopAll();
		platform.stop();
		Database.shutdown();
		instance.set(null, null);
		System.clearProperty("com.minetro.vitax.ConfigurationFile");
		System.clearProperty("app.dir");
		System.clearProperty("derby.system.home");
	}

	private static PushResponse send(String type, String data) throws Exception {
		JsonNode content = data != null ? new ObjectMapper().readTree(data) : null;
		String requestId = sender.putRequest(practiceId, type, null, null, content);
		PushResponse response = sender.getResponse(requestId, 40000);
		assertEquals(requestId, response.getRequestId());
		return response;
	}

	@Test
	void pingAndRemoteCommand() throws Exception {
		assertEquals(VxLauncher.getComputerName(), send("PING", null).getData().asText());
		// the command is decrypted with the practice's key and handed to the workflow host, which is not connected
		PushResponse command = send("REMOTE_COMMAND", "\"status\"");
		assertEquals("java.util.concurrent.TimeoutException", command.getErrorType(), command.getErrorMessage());
		assertEquals("java.lang.IllegalArgumentException", send("PONG", null).getErrorType());
	}

	@Test
	void bookingRequestsAreCheckedAndPassedToTheBookingSystem() throws Exception {
		PushResponse noStart = send("GET_EBOOKING_PROPOSALS", "[" + SELECTION + ",null,1]");
		assertEquals("Missing startDateTime to request appointment proposals.", noStart.getErrorMessage());
		PushResponse noAppointment = send("CANCEL_APPOINTMENT", "[null]");
		assertEquals("com.minetro.vitax.exceptions.runtime.BadArgumentException", noAppointment.getErrorType());
		// the appointment, encrypted for the practice, is read and sent on as a booking request
		PushResponse booking = send("BOOK_APPOINTMENT", "[[{\"appointment\":" + APPOINTMENT + "}]]");
		assertEquals("java.util.concurrent.TimeoutException", booking.getErrorType(), booking.getErrorMessage());
		PushResponse dayCount = send("GET_APPOINTMENT_DAY_COUNT", "[" + SELECTION + ",\"2026-12-18\",\"2026-12-31\"]");
		assertEquals("java.util.concurrent.TimeoutException", dayCount.getErrorType(), dayCount.getErrorMessage());
	}

	@Test
	void aLoginThePlatformRefusesCarriesItsCause() throws Exception {
		// the responder gives up on a practice whose login fails for this cause, instead of retrying it every minute
		UUID unknown = UUID.randomUUID();
		new ClientAPI("PVS").storeInstitutionLoginData(unknown, practiceKey);
		ClientRuntimeException refused = assertThrows(ClientRuntimeException.class, () -> OfficeModel.createInstance(unknown, false));
		assertInstanceOf(AuthenticationException.class, refused.getCause());
	}
}
