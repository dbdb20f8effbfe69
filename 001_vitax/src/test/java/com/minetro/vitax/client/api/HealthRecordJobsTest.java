/*
 * Sets up one shared world for all tests: a PlatformStandIn server, a client environment with an
 * embedded database, and a SOAP WebServiceAPI on a free local port. A practice is registered,
 * activated with the code read from captured console output, logged in, enrolled for eServices and
 * mirrored into the local database. Two patients are added, and the first gets two dated
 * diagnoses. Each test then calls the SOAP API with the session and practice id kept in static
 * fields. The static @TempDir and fields exist because @BeforeAll and @AfterAll are static. Tests
 * that count dispatch orders compare against a count taken first, so they don't depend on test
 * order.
 */
package com.minetro.vitax.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.SystemSpecification;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.xml.ws.Holder;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

/**
 * The health-record jobs of the practice system's SOAP service for a practice registered on the
 * platform stand-in (logged in with its key, as loginInstitution does) and its patients, and the
 * practice's eServices feature enrollment.
 */
class HealthRecordJobsTest {

	@TempDir
	static Path appDir;
	private static PlatformStandIn platform;
	private static com.minetro.vitax.client.ClientTestEnvironment client;
	private static WebServiceAPI webService;
	private static String session;
	private static String practice;
	private static String erika;
	private static String max;
	private static String server;
	private static Shell practiceShell;

	@BeforeAll
	static void practiceWithTwoPatients() throws Exception {
		platform = new PlatformStandIn();
		// Started on port 0; the real port is read back with getPort to build the server URL.
		platform.start(0);
		server = "http://127.0.0.1:" + platform.getPort();
		int port;
		// Opening and closing a ServerSocket on port 0 yields a currently free port number for the
		// SOAP service configured below.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The ini text turns on the embedded database and own MDOs, puts the SOAP service on the
		// free port, and points the client's PLATFORM_SERVER at the local platform with hostname
		// checks off.
		client = new com.minetro.vitax.client.ClientTestEnvironment(appDir, "[Database]\nembedded=true\n[Client]\nforceOwnMdos=true\n[WebServiceAPI]\nHost=127.0.0.1\nPort=" + port
				+ "\n[BusinessConfigOptions]\nPLATFORM_SERVER=" + server + "\nVERIFY_HOSTNAME=false\n");
		com.minetro.vitax.client.OfficeModel.updateCatalogs();

		Shell shell = new Shell(new UrlConnectionExecutor(true));
		shell.setAppId("test", "1.0", "JAVA");
		shell.setServer(server);
		GenericOrganization organization = new GenericOrganization();
		organization.setName("Praxis Dr. Berg");
		com.jalmenex.life.shared.cdm.Address address = new com.jalmenex.life.shared.cdm.Address();
		address.setStreet("Markt 1");
		address.setPostalCode("10115");
		address.setCity("Berlin");
		organization.setAddress(address);
		// the stand-in sends the activation code by letter (its console)
		java.io.PrintStream console = System.out;
		java.io.ByteArrayOutputStream letter = new java.io.ByteArrayOutputStream();
		// Standard output is swapped for a buffer only around registerInstitution and restored in
		// finally, so the printed activation letter can be searched.
		System.setOut(new java.io.PrintStream(letter, true));
		PrivateCredential key;
		try {
			key = shell.getRegistrationService().registerInstitution(organization, new RegisterInstitution());
		} finally {
			System.setOut(console);
		}
		practice = key.getPublicCredential().getClaim();
		// Matches the digits after "): " in the captured letter. If find() fails, group(1) throws
		// IllegalStateException and the whole setup fails.
		java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\): (\\d+)").matcher(letter.toString());
		code.find();
		shell.getRegistrationService().activateInstitution(practice, code.group(1));
		// Logs the shell in with the registered key, so the enrollment and medical calls below act
		// as the practice.
		shell.getLoginService().pkiLogin(com.jalmenex.life.authentication.CredentialData.key(practice, "SoftwareKey", key.getPrivateKey().getEncoded()));
		// the practice joined the eServices network (as its registration's enrollment task does)
		com.jalmenex.life.contract.dto.EnrollInstitution enrollment = new com.jalmenex.life.contract.dto.EnrollInstitution();
		enrollment.setVxInstitutionUid(practice);
		enrollment.setService(new com.minetro.vitax.inventory.dto.ServiceDto("LIFEESERVICES"));
		shell.getBackendProxyFactory().createProxy("Contract", com.jalmenex.life.contract.api.ContractService.class).enrollInstitution(enrollment);
		// the practice as joinNetworkInstitution keeps it in the local database
		com.minetro.vitax.client.data.Institution local = new com.minetro.vitax.client.data.Institution();
		local.setVxInstitutionUid(UUID.fromString(practice));
		local.setVxInstitutionNumber(shell.getLoginState().getParticipantNumber());
		local.setInstitutionType(com.minetro.vitax.client.data.LocalCatalogService.getInstitutionType("SURGERY"));
		local.setShortName("Praxis Dr. Berg");
		local.setLongName("Praxis Dr. Berg");
		local.setMainPhoneNumber("030 123456");
		local.setResponsiblePerson("Dr. Anna Berg");
		local.getAddress().setStreetName("Markt 1");
		local.getAddress().setZip("10115");
		local.getAddress().setCity("Berlin");
		local.getAddress().setCountry(Database.getInstance().getCountryDao().findByIdentifier("DE"));
		Database.getInstance().getInstitutionDao().insert(local);
		practiceShell = shell;
		// Both patients share the same birth date; patient returns each one's platform uid.
		erika = patient(shell, "Erika", "Mustermann");
		max = patient(shell, "Max", "Muster");
		// Erika's record: two diagnoses of the practice, one of them outside the dates asked for
		shell.getMedicalService().createEntry("core.diagnosis", erika, diagnosis("G43.9", "Migräne"), new org.joda.time.DateTime(2024, 3, 5, 10, 0));
		shell.getMedicalService().createEntry("core.diagnosis", erika, diagnosis("J06.9", "Infekt"), new org.joda.time.DateTime(2023, 1, 9, 10, 0));

		webService = new WebServiceAPI("127.0.0.1", port);
		Holder<String> id = new Holder<>();
		SystemSpecification pvs = new SystemSpecification();
		pvs.setName("PVS");
		pvs.setVersion("1.0");
		// The API returns 0 on success and hands back results through Holder out-parameters; the
		// session id comes back in id.value.
		assertEquals(0, webService.createVxSessionId(pvs, id));
		session = id.value;
		// The same private key as the shell login, Base64-encoded, so SOAP calls act for the
		// registered practice.
		assertEquals(0, webService.loginInstitution(session, practice, java.util.Base64.getEncoder().encodeToString(key.getPrivateKey().getEncoded())));
	}

	private static String patient(Shell shell, String givenName, String familyName) throws Exception {
		Person person = new Person();
		person.setGivenName(givenName);
		person.setFamilyName(familyName);
		person.setDateOfBirth(new LocalDate(1964, 8, 12));
		RegisterPatientDto registration = new RegisterPatientDto();
		registration.setService(new com.minetro.vitax.inventory.dto.ServiceDto("LIFEESERVICES"));
		// The login name is the lowercased given name and the password is fixed; the upload test
		// logs in as "erika" with them.
		String uid = shell.getRegistrationService().registerPatient(person, registration, givenName.toLowerCase(), "Geheim-123", false).getCgmUid();
		// the patient as enrollPatient keeps it in the local database
		com.minetro.vitax.client.data.Patient local = new com.minetro.vitax.client.data.Patient();
		local.setVxPatientUid(UUID.fromString(uid));
		local.setFirstName(givenName);
		local.setLastName(familyName);
		local.setBirthday(person.getDateOfBirth().toDate());
		Database.getInstance().getPatientDao().insert(local);
		return uid;
	}

	private static com.jalmenex.life.mdm.core.Diagnosis diagnosis(String code, String text) {
		com.jalmenex.life.mdm.core.Diagnosis diagnosis = new com.jalmenex.life.mdm.core.Diagnosis();
		diagnosis.setDiagnosisCode(com.minetro.vitax.client.data.platform.MdmUtils.createCodedEntry(code, text, "ICD10"));
		return diagnosis;
	}

	@AfterAll
	static void stop() {
		// The null check covers a setup that failed before the service was created.
		if (webService != null) {
			webService.shutdown();
		}
		client.close();
		platform.stop();
	}

	/** The eServices registration's enrollment of the appointment feature switches on the practice's option for it. */
	@Test
	void anAppointmentEnrollmentSetsThePracticesOption() throws Exception {
		// The enrollment carries no institution uid; the task gets the practice's UUID as its own
		// argument and runs synchronously through execute.
		com.jalmenex.life.contract.dto.EnrollInstitution enrollment = new com.jalmenex.life.contract.dto.EnrollInstitution();
		enrollment.setService(new com.minetro.vitax.inventory.dto.ServiceDto("LIFEESERVICES"));
		new com.minetro.vitax.client.tasks.EnrollInstitutionFeatureTask(UUID.fromString(practice), enrollment,
				com.minetro.vitax.client.data.DssProjectService.findDssProjectByNetId("AIS.eServices"), "APPOINTMENT").execute();
		assertEquals("true", practiceShell.getInstitutionAdminService().getInstitutionConfig(practice).getProperties().get("offerBooking"));
	}

	@Test
	void messagesToPatientsBecomeDispatchOrders() throws Exception {
		Holder<Integer> before = new Holder<>();
		assertEquals(0, webService.getDispatchOrderCount(session, practice, before));
		// the executer's thread (named from its texts, which need a display) is not started here
		try (MockedStatic<com.minetro.vitax.client.BackgroundTaskExecuter> executer = mockStatic(com.minetro.vitax.client.BackgroundTaskExecuter.class)) {
			assertEquals(0, webService.sendPatientMessage(session, practice, null, erika, "Ihr Befund ist da.", "Befund", null));
			assertEquals(0, webService.sendPatientMessage(session, practice, null, max, "Bitte kommen Sie vorbei.", "Termin", null));
		}
		Holder<Integer> count = new Holder<>();
		assertEquals(0, webService.getDispatchOrderCount(session, practice, count));
		// Two messages, one per patient, add exactly two orders to whatever count the practice had
		// before.
		assertEquals(before.value + 2, count.value);
	}

	@Test
	void importWritesTheDiagnosesOfTheDatesAsBdt() throws Exception {
		Holder<com.minetro.vitax.client.ws.api.data.MedicalContent> content = new Holder<>();
		assertEquals(0, webService.importMedicalData(session, practice, null, erika, "AIS.eServices",
				java.util.EnumSet.of(com.minetro.vitax.client.ws.api.data.CategoryType.DIAGNOSIS), "20240101", "20241231", "BDT-Directory", content));
		Path dir = Path.of(content.value.getPaths().get(0));
		com.minetro.vitax.io.IniFile ini = com.minetro.vitax.io.IniFile.read(dir.resolve("Vitax.ini").toFile());
		assertEquals("Mustermann", ini.get("HAUPT", "PatientenNachname"));
		// One treatment day, because only one diagnosis date is inside the range.
		assertEquals("1", ini.get("HAUPT", "AnzahlBehandlungstage"));
		// The day folder is named yyyyMMdd and the file ddMMyy, so 2024-03-05 gives
		// 20240305/050324.vtx; the file is decoded as windows-1252.
		String vtx = new String(Files.readAllBytes(dir.resolve("20240305/050324.vtx")), java.nio.charset.Charset.forName("windows-1252"));
		org.junit.jupiter.api.Assertions.assertTrue(vtx.contains("G43.9"), vtx);
		// the export lies in the practice system's export folder (here java.io.tmpdir)
		org.apache.commons.io.FileUtils.deleteDirectory(dir.toFile());
	}

	@Test
	void aBdtFolderIsUploadedOnceThePatientAllowedIt(@TempDir Path withoutIni) throws Exception {
		Holder<Boolean> allowed = new Holder<>();
		// Erika grants the practice the right to add data, and the practice identified her
		Shell patient = new Shell(new UrlConnectionExecutor(true));
		patient.setAppId("test", "1.0", "JAVA");
		patient.setServer(server);
		// Logs in with the credentials set in patient for erika, so the access grant is made by
		// the patient herself.
		patient.getLoginService().login("erika", "Geheim-123");
		patient.getBackendProxyFactory().createProxy("MedicalData", com.jalmenex.life.medicaldata.api.MedicalAccessControlService.class)
				.grantAccess(practice, null, null, true, true, true);
		practiceShell.getInstitutionAdminService().setPatientIdentified(erika, true);
		// Upload needs both the patient's grant and the practice's identification flag set above.
		assertEquals(0, webService.isUploadAllowed(session, practice, null, erika, "AIS.eServices", allowed));
		assertEquals(true, allowed.value);

		// a folder as importMedicalData writes it (the 2023 diagnosis)
		Holder<com.minetro.vitax.client.ws.api.data.MedicalContent> content = new Holder<>();
		assertEquals(0, webService.importMedicalData(session, practice, null, erika, "AIS.eServices",
				java.util.EnumSet.of(com.minetro.vitax.client.ws.api.data.CategoryType.DIAGNOSIS), "20230101", "20231231", "BDT-Directory", content));
		String folder = content.value.getPaths().get(0);
		Holder<Integer> before = new Holder<>();
		Holder<Integer> after = new Holder<>();
		webService.getDispatchOrderCount(session, practice, before);
		try (MockedStatic<com.minetro.vitax.client.BackgroundTaskExecuter> executer = mockStatic(com.minetro.vitax.client.BackgroundTaskExecuter.class)) {
			// Inside the static mock so the order's task executer is not started; 0 means the
			// upload was accepted.
			assertEquals(0, webService.uploadBDT(session, practice, null, erika, "AIS.eServices", folder, false, false, null));
			// a folder without Vitax.ini is refused
			org.junit.jupiter.api.Assertions.assertNotEquals(0, webService.uploadBDT(session, practice, null, erika, "AIS.eServices", withoutIni.toString(), false, false, null));
		} finally {
			org.apache.commons.io.FileUtils.deleteDirectory(new java.io.File(folder));
		}
		webService.getDispatchOrderCount(session, practice, after);
		// Only the accepted upload adds a dispatch order; the refused one adds none.
		assertEquals(before.value + 1, after.value);
	}

	/** A pending prescription request reaches the practice system with its drug's PZN as the medication code. */
	@Test
	void aPendingPrescriptionRequestCarriesTheDrugsPzn() throws Exception {
		CodedEntry drug = new CodedEntry();
		drug.setCode("01234567");
		drug.setCatalogOid("1.2.276.0.76.4.6");
		drug.setDescription("Ibuprofen 400 mg");
		PrescriptionRequest request = new PrescriptionRequest();
		request.setCode(drug);
		// the platform's pending requests as the practice's eServices give them
		ClientAPI api = mock(ClientAPI.class);
		// Stubbed for the practice's UUID only; any other uid gets Mockito's default empty list.
		when(api.getEsPendingPrescriptions(UUID.fromString(practice))).thenReturn(List.of(request));
		WebServiceAPI service = spy(webService);
		// doReturn stubs the spy without calling the real getClientApi during stubbing. The spy
		// shares the original's session state, so the existing session and login still work.
		doReturn(api).when(service).getClientApi(any());

		Holder<List<com.minetro.vitax.client.ws.api.data.PrescriptionRequest>> pending = new Holder<>();
		assertEquals(0, service.getEsPendingPrescriptionRequests(session, practice, pending));
		// The practice system sees the catalog entry as code system "PZN", with the entry's code
		// and description as medication code and name.
		assertEquals("PZN", pending.value.get(0).getMedicationCodeSystem());
		assertEquals("01234567", pending.value.get(0).getMedicationCode());
		assertEquals("Ibuprofen 400 mg", pending.value.get(0).getMedicationName());
	}
}
