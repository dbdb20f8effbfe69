/*
 * Runs the client's catalog update once against a platform server started locally on a free port,
 * storing into an embedded database in a temporary folder. The tests then read the stored catalogs
 * and check the Dozer and OfficeModel.map conversions that look catalog entries up. The static
 * server and ClientTestEnvironment are shared by all tests through @BeforeAll and @AfterAll, so
 * every test reads the same database. Only the first test writes again, by repeating the update,
 * and it checks that this adds no rows.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.InstitutionType;
import com.minetro.vitax.client.data.LocalCatalogService;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog update of the client's start against the platform stand-in, into an embedded
 * database, and the mappings that read the stored catalogs.
 */
class CatalogUpdateTest {

	@TempDir
	static Path appDir;
	private static PlatformStandIn platform;
	private static ClientTestEnvironment client;

	@BeforeAll
	static void updateCatalogsFromThePlatformStandIn() throws Exception {
		platform = new PlatformStandIn();
		// Port 0 lets the server choose a free port, read back through getPort for Client.ini.
		platform.start(0);
		client = new ClientTestEnvironment(appDir, "[Database]\nembedded=true\n[BusinessConfigOptions]\nPLATFORM_SERVER=http://127.0.0.1:"
				+ platform.getPort() + "\nVERIFY_HOSTNAME=false\n");
		// Filled once here; each test relies on these entries being present.
		OfficeModel.updateCatalogs();
	}

	@AfterAll
	static void stop() {
		// Closing the environment shuts the database down and clears the properties and static
		// mock before the server stops.
		client.close();
		platform.stop();
	}

	@Test
	void entriesKeepTheirCodeAndAreNotCreatedAgain() throws Exception {
		assertEquals("Deutschland", Database.getInstance().getCountryDao().findByIdentifier("DE").getName());
		// the platform's PHYSICIAN_PRACTICE is the client's SURGERY
		assertEquals("SURGERY", LocalCatalogService.getInstitutionType("SURGERY").getIdentifier());
		// Counted after the first update, so a second update that created entries again would
		// raise these numbers.
		int countries = Database.getInstance().count(Country.class);
		int types = Database.getInstance().count(InstitutionType.class);

		OfficeModel.updateCatalogs();
		assertEquals(countries, Database.getInstance().count(Country.class));
		assertEquals(types, Database.getInstance().count(InstitutionType.class));
	}

	@Test
	void theCatalogUpdateStoresTheNetworks() throws Exception {
		assertEquals("AMK", DssProjectService.findDssProjectByNetId("AMK").getNetId());
		// The module lookup joins both parts: "AIS" with "eServices" finds the network whose net
		// id is "AIS.eServices".
		assertEquals("AIS.eServices", DssProjectService.findDssProjectByModuleId("AIS", "eServices").getNetId());
	}

	@Test
	void aSoapAddressKeepsItsCountry() {
		com.minetro.vitax.client.ws.api.data.Address sent = new com.minetro.vitax.client.ws.api.data.Address();
		sent.setCountryCode("DE");
		sent.setCity("Koblenz");
		// Only the country code is sent; the mapping resolves it to the stored country entity,
		// whose identifier is again DE.
		Address address = Dozer.ws2client(sent, Address.class);
		assertEquals("DE", address.getCountry().getIdentifier());
		assertEquals("Koblenz", address.getCity());
	}

	@Test
	void aPatientsBirthdayReadFromTheDatabaseReachesThePracticeSystem() {
		com.minetro.vitax.client.data.Patient stored = new com.minetro.vitax.client.data.Patient();
		stored.setBirthday(java.sql.Date.valueOf("1964-08-12"));
		// The stored yyyy-MM-dd date comes out as eight digits, year, month and day without
		// separators.
		assertEquals("19640812", Dozer.ws2client(stored, com.minetro.vitax.client.ws.api.data.Patient.class).getBirthday());
	}

	/** The message center names a consultation's patient by the stored patient as an inventory patient. */
	@Test
	void aStoredPatientWithCatalogEntriesBecomesAnInventoryPatient() throws Exception {
		com.minetro.vitax.client.data.Patient stored = new com.minetro.vitax.client.data.Patient();
		stored.setLastName("Mustermann");
		stored.setGender(Database.getInstance().getGenderDao().findByIdentifier("FEMALE"));
		com.minetro.vitax.client.data.ContactDetails mail = new com.minetro.vitax.client.data.ContactDetails();
		mail.setContactType(Database.getInstance().getContactTypeDao().findByIdentifier("EMAIL"));
		mail.setContactData("erika@example.org");
		stored.getContactDetails().add(mail);
		// Gender and contact type are catalog entries read from the database before mapping, so
		// the mapped patient's entries keep their identifiers.
		IPatient patient = (IPatient) OfficeModel.map(stored);
		assertEquals("FEMALE", patient.getGender().getIdentifier());
		assertEquals("EMAIL", patient.getContactDetails().get(0).getContactType().getIdentifier());
		// and back, as a patient read from the platform is stored
		assertEquals("FEMALE", OfficeModel.map(patient).getGender().getIdentifier());
	}

	/** The identification tasks take a copy of the patient they are given, which stays a client patient. */
	@Test
	void aCopyOfAStoredPatientKeepsItsClientCatalogEntries() throws Exception {
		com.minetro.vitax.client.data.Patient stored = new com.minetro.vitax.client.data.Patient();
		stored.setGender(Database.getInstance().getGenderDao().findByIdentifier("FEMALE"));
		com.minetro.vitax.client.data.ContactDetails mail = new com.minetro.vitax.client.data.ContactDetails();
		mail.setContactType(Database.getInstance().getContactTypeDao().findByIdentifier("EMAIL"));
		stored.getContactDetails().add(mail);
		// Compares the class, not just the identifier, so a copy holding another gender type
		// fails.
		com.minetro.vitax.client.data.Patient copy = Dozer.bl2client(stored, new com.minetro.vitax.client.data.Patient());
		assertEquals(com.minetro.vitax.client.data.Gender.class, copy.getGender().getClass());
		assertEquals("EMAIL", copy.getContactDetails().get(0).getContactType().getIdentifier());
	}

	@Test
	void thePlatformCustomizationNamesItsCountry() {
		Customization customization = Dozer.bl2client(
				OfficeModel.getInstance(null).getServiceInformationService().getCustomization("DE", null), Customization.class);
		assertEquals("DE", customization.getCountry());
		assertEquals("ARZTNRFACHGRUPPE_Id", customization.getSpecializationCatalog());
	}

}
