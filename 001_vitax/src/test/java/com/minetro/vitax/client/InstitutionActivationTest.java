package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.contract.dto.ContractEnrollmentData;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.registration.InstitutionRegistration;
import com.minetro.vitax.client.tasks.EnrollInstitutionFeatureTask;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.office.OfficeService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

/** The activation of a registered practice through the OfficeModel, against the platform stand-in, without a display. */
class InstitutionActivationTest {

	/**
	 * JUnit gives this non-static field a fresh directory for each test and deletes it afterwards;
	 * only the first test writes its Client.ini here.
	 */
	@TempDir
	Path appDir;

	@Test
	void aPracticeIsActivatedWithItsCodeOnly() throws Exception {
		// Headless mode is set before any client code runs, so activation without a code cannot
		// fall back to a dialog.
		System.setProperty("java.awt.headless", "true");
		PlatformStandIn platform = new PlatformStandIn();
		platform.start(0);
		Path ini = Files.write(appDir.resolve("Client.ini"), ("[BusinessConfigOptions]\nPLATFORM_SERVER=http://127.0.0.1:" + platform.getPort()
				+ "\nVERIFY_HOSTNAME=false\n").getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(mock(ApplicationContext.class));
		// The static mock only lasts until this try block closes, so OfficeModel must be
		// initialized and used entirely inside it.
		try (MockedStatic<Application> bsaf = mockStatic(Application.class)) {
			bsaf.when(Application::getInstance).thenReturn(application);
			// The same call runs again in the finally block, so the OfficeModel state built here
			// is bracketed by two initializations.
			OfficeModel.initialize();
			OfficeModel office = OfficeModel.getInstance(null);
			GenericOrganization practice = new GenericOrganization();
			practice.setName("Praxis am Markt");
			PrintStream console = System.out;
			ByteArrayOutputStream letter = new ByteArrayOutputStream();
			// The PrintStream autoflushes, so the printed letter is in the buffer as soon as
			// registration returns; the finally block restores the real console even if
			// registration throws.
			System.setOut(new PrintStream(letter, true));
			try {
				office.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
			} finally {
				System.setOut(console);
			}
			// Group 1 takes the text in parentheses before "): " and group 2 the digits after it.
			// For example, "(a-uuid): 4711" gives the practice id "a-uuid" and the code "4711".
			Matcher code = Pattern.compile("\\((.*)\\): (\\d+)").matcher(letter.toString());
			assertTrue(code.find());
			UUID practiceId = UUID.fromString(code.group(1));

			// without a display no code can be asked for, and a wrong one is refused by the platform
			assertThrows(ActivationException.class, () -> office.activateInstitution(practiceId, null));
			// Prefixing "1" keeps the code all digits but different from the printed one, so the
			// refusal must come from the platform.
			assertThrows(BadArgumentException.class, () -> office.activateInstitution(practiceId, "1" + code.group(2)));
			// Neither failed attempt changes the state; the practice stays INITIATED.
			assertEquals(ActivationState.INITIATED, office.getInstitutionActivationState(practiceId));

			assertTrue(office.activateInstitution(practiceId, code.group(2)));
			assertEquals(ActivationState.ACTIVE, office.getInstitutionActivationState(practiceId));
			// Once the practice is ACTIVE, activation returns true even without a code, so no code
			// has to be asked for again.
			assertTrue(office.activateInstitution(practiceId, null));
		} finally {
			OfficeModel.initialize();
			platform.stop();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
		}
	}

	@Test
	void theEnrollmentSendsTermsAndPrivacyAsTheUserSetThem() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Application application = mock(Application.class);
		when(application.getContext()).thenReturn(mock(ApplicationContext.class));
		List<EnrollInstitution> sent = new ArrayList<>();
		// Every OfficeService and EnrollInstitutionFeatureTask constructed inside the block
		// becomes a mock. The task's initializer records its second constructor argument, the
		// EnrollInstitution, so nothing reaches a server.
		try (MockedStatic<Application> bsaf = mockStatic(Application.class);
				MockedConstruction<OfficeService> offices = mockConstruction(OfficeService.class);
				MockedConstruction<EnrollInstitutionFeatureTask> tasks = mockConstruction(EnrollInstitutionFeatureTask.class,
						(task, context) -> sent.add((EnrollInstitution) context.arguments().get(1)))) {
			bsaf.when(Application::getInstance).thenReturn(application);
			Institution practice = new Institution();
			practice.setAddress(new Address());
			practice.getAddress().setCountry(new Country());
			practice.getAddress().getCountry().setIdentifier("DE");
			DssProject network = new DssProject();
			network.setNetId("AIS.eServices");
			InstitutionRegistration registration = new InstitutionRegistration(practice, network, "PMS", null, false, null, null);
			practice.setVxInstitutionUid(UUID.randomUUID());
			registration.setContractTypeSuite(new ContractTypeSuite());
			registration.setBaseContractModule(new CMTExternalDto());
			registration.setAcceptGbt(false);
			registration.setAcceptPrivacy(false);

			// The enrollment constructs at least one task. The test reads the first captured
			// request and its first contract module enrollment, which must carry the two false
			// flags set above.
			registration.enrollBaseContractAndModule("Appointment", null, true);
			ContractEnrollmentData enrollment = sent.get(0).getContractModuleEnrollmentDatas().iterator().next();
			assertFalse(enrollment.isAcceptGbt());
			assertFalse(enrollment.isAcceptPrivacy());
		}
	}
}
