package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jdesktop.application.ApplicationContext;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The -fetchMessages job: the messages patients sent the practice (on the platform stand-in) are
 * written into the folder given, one file per message, and marked read; a message whose patient
 * the participant lookup doesn't find is left out.
 */
class MessageFetcherTest {

	@Test
	void messagesOfPatientsAreWrittenIntoTheFolder(@TempDir Path appDir) throws Exception {
		PlatformStandIn platform = new PlatformStandIn();
		platform.start(0);
		String server = "http://127.0.0.1:" + platform.getPort();
		ApplicationContext context = mock(ApplicationContext.class);
		// texts of the local database's "not found" (a patient this computer doesn't hold)
		when(context.getResourceMap(org.mockito.ArgumentMatchers.any(Class.class))).thenReturn(mock(org.jdesktop.application.ResourceMap.class));
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir,
				"[Database]\nembedded=true\n[BusinessConfigOptions]\nPLATFORM_SERVER=" + server + "\nVERIFY_HOSTNAME=false\n", context)) {
			Shell practiceShell = shell(server);
			GenericOrganization organization = new GenericOrganization();
			organization.setName("Praxis Dr. Berg");
			PrivateCredential key = practiceShell.getRegistrationService().registerInstitution(organization, new RegisterInstitution());
			String practice = key.getPublicCredential().getClaim();
			practiceShell.getLoginService().pkiLogin(CredentialData.key(practice, "SoftwareKey", key.getPrivateKey().getEncoded()));
			Person person = new Person();
			person.setGivenName("Erika");
			person.setFamilyName("Mustermann");
			person.setDateOfBirth(new LocalDate(1964, 8, 12));
			String erika = practiceShell.getRegistrationService().registerPatient(person, new RegisterPatientDto(), "erika", "Geheim-123", false).getCgmUid();
			// the patient as enrollPatient keeps it in the local database
			com.minetro.vitax.client.data.Patient local = new com.minetro.vitax.client.data.Patient();
			local.setVxPatientUid(UUID.fromString(erika));
			local.setFirstName("Erika");
			local.setLastName("Mustermann");
			local.setBirthday(person.getDateOfBirth().toDate());
			Database.getInstance().getPatientDao().insert(local);
			// a patient of the practice that this computer doesn't hold yet: found on the platform
			person.setGivenName("Max");
			practiceShell.getRegistrationService().registerPatient(person, new RegisterPatientDto(), "max", "Geheim-123", false);
			Shell maxShell = shell(server);
			maxShell.getLoginService().login("max", "Geheim-123");
			maxShell.getDialogService().sendMessage(practice, "Rückruf", "Bitte rufen Sie mich an.", null, null);
			Shell patientShell = shell(server);
			patientShell.getLoginService().login("erika", "Geheim-123");
			patientShell.getDialogService().sendMessage(practice, "Termin", "Ich brauche ein Rezept.", null, null);
			patientShell.getDialogService().sendMessage(practice, "Befund", "Wie ist mein Befund?", null, null);
			new ClientAPI("").storeInstitutionLoginData(UUID.fromString(practice), key.getPrivateKey().getEncoded());

			Path out = appDir.resolve("messages");
			MessageFetcher fetcher = new MessageFetcher(EsMessageType.TEXT, UUID.fromString(practice), 1, out.toFile());
			// one round of the fetcher's thread, here on the thread that knows the application
			java.lang.reflect.Method fetch = MessageFetcher.class.getDeclaredMethod("fetchMessages");
			fetch.setAccessible(true);
			fetch.invoke(fetcher);
			java.util.Set<String> bodies = new java.util.HashSet<>();
			for (java.io.File file : out.toFile().listFiles()) {
				bodies.add(new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8));
				Files.delete(file.toPath());
			}
			assertEquals(java.util.Set.of("Ich brauche ein Rezept.", "Wie ist mein Befund?", "Bitte rufen Sie mich an."), bodies);

			// they were marked read: the next round writes nothing
			fetch.invoke(fetcher);
			assertEquals(0, out.toFile().list().length);
		} finally {
			platform.stop();
		}
	}

	@Test
	void aMessageOfAPatientNotFoundIsLeftOut(@TempDir Path appDir) throws Exception {
		UUID practice = UUID.randomUUID();
		com.jalmenex.life.client.data.dialog.Message message = new com.jalmenex.life.client.data.dialog.Message();
		// the lookup of the threads' participants finds nobody
		OfficeModel office = officeReceiving(practice, UUID.randomUUID(), message, false);
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir, "")) {
			assertEquals(0, newMessages(practice, office).readMessageThreads().size());
		}
	}

	@Test
	void aNewThreadIsMarkedReadAndUnreadAgain(@TempDir Path appDir) throws Exception {
		UUID practice = UUID.randomUUID();
		// a patient's first message, not read yet
		com.jalmenex.life.client.data.dialog.Message message = new com.jalmenex.life.client.data.dialog.Message();
		message.setId(UUID.randomUUID().toString());
		message.setDateSent(new DateTime());
		OfficeModel office = officeReceiving(practice, UUID.randomUUID(), message, true);
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir, "")) {
			Mailbox mailbox = newMessages(practice, office);
			assertEquals(1, mailbox.readMessageThreads().size());
			// read, then unread again: on the server and in the list
			mailbox.markAsRead(0, true);
			mailbox.markAsRead(0, false);
			verify(office.getEServices()).markMessageAsRead(message.getId(), false);
			assertFalse(mailbox.getMessageThread(0).getMessages().get(0).isRead());
		}
	}

	/**
	 * A practice that received the message from its patient; the lookup of the threads' participants
	 * finds that patient only if {@code found}.
	 */
	private static OfficeModel officeReceiving(UUID practice, UUID patientUid,
			com.jalmenex.life.client.data.dialog.Message message, boolean found) throws Exception {
		OfficeModel office = mock(OfficeModel.class, RETURNS_DEEP_STUBS);
		when(office.getVxInstitutionUid()).thenReturn(practice);
		when(office.getPracticeGroupService().findByParticipantId(any())).thenReturn(null);
		IPatient patient = mock(IPatient.class);
		when(patient.getVxPatientUid()).thenReturn(patientUid);
		when(office.getIParticipant(patientUid)).thenReturn(patient);
		when(office.getParticipants(any())).thenReturn(found ? Map.of(patientUid, patient) : Map.of());
		message.setSender(patientUid.toString());
		message.setThreadId("thread-1");
		when(office.getEServices().getMyReceivedMessagesIncGroupPractice(any(), any(), any(Boolean.class))).thenReturn(List.of(message));
		return office;
	}

	/** The practice's mailbox of new threads, while this computer knows another patient of it. */
	private static Mailbox newMessages(UUID practice, OfficeModel office) {
		MessageCenterImpl messageCenter = new MessageCenterImpl(practice, office);
		com.minetro.vitax.client.data.Patient other = new com.minetro.vitax.client.data.Patient();
		other.setVxPatientUid(UUID.randomUUID());
		messageCenter.setMyPatients(List.of(other));
		Mailbox mailbox = messageCenter.getMailbox(0);
		mailbox.setOnlyNewMessageThreads(true);
		return mailbox;
	}

	private static Shell shell(String server) {
		Shell shell = new Shell(new UrlConnectionExecutor(true));
		shell.setAppId("test", "1.0", "JAVA");
		shell.setServer(server);
		return shell;
	}
}
