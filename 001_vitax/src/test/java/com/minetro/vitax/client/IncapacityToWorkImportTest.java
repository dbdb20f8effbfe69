/*
 * Registers a practice on a locally started platform server and stores its login key through
 * ClientAPI. That practice's OfficeModel incapacity service then builds an incapacity form from a
 * full and a light certificate XML. The test checks the patient's given name, the originator name
 * built from the author's title and names, the diagnosis code, and that the form keeps the full
 * XML unchanged. ClientTestEnvironment supplies the Client.ini pointing at the server and an
 * embedded database; the server is stopped in finally after the environment closes.
 */
package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.forms.utils.dto.MDOContainer;
import com.jalmenex.life.mdm.core.forms.IncapacityToWork;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.client.api.ClientAPI;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The eAU import as the client reaches it (a practice's OfficeModel hands out the incapacity service,
 * see DpIncapacityToWorkCertificateHandler), on the client's class path and against the platform
 * stand-in's catalogs: the form is validated against its schema and read into the certificate.
 */
class IncapacityToWorkImportTest {

	/**
	 * Shared by both certificates: the patient's name, address and birth date, and the author
	 * person whose title, given name and family name make up the originator name.
	 */
	private static final String PATIENT = "<patient><name><givenname>Erika</givenname><familyname>Muster</familyname></name>"
			+ "<address><street>Hauptstr. 1</street><zipCode>10115</zipCode><city>Berlin</city><country>D</country></address>"
			+ "<birthdate>01.02.1980</birthdate></patient>"
			+ "<authorPerson><name><title>Dr.</title><givenname>Hans</givenname><familyname>Arzt</familyname></name>"
			+ "<lifelongPhysiciansNumber>123456601</lifelongPhysiciansNumber></authorPerson>";
	/**
	 * Shared by both certificates: the certificate flags and the detected, since and until dates.
	 */
	private static final String DATA = "<incapacityToWorkData><firstCertificate value=\"true\"/><followupCertificate value=\"false\"/>"
			+ "<occupationalDisease value=\"false\"/><assignedToAccidentInsuranceConsultant value=\"false\"/>"
			+ "<detectedDate>02.03.2021</detectedDate><sinceDate>02.03.21</sinceDate><untilDate>05.03.2021</untilDate></incapacityToWorkData>";
	/**
	 * The full certificate adds the author's organization, the insurant status, and diagnosis
	 * data; its icdCode carries a suffix after a hyphen that the test expects removed, "M54.5-GR"
	 * read as "M54.5".
	 */
	private static final String FULL = "<incapacityToWorkCertificate><header><date>02.03.2021</date>" + PATIENT
			+ "<authorOrganization><name>Praxis Arzt</name><address><street>Weg 2</street><zipCode>10117</zipCode><city>Berlin</city><country>D</country></address>"
			+ "<telephone>030 1</telephone><practiceIdentificationNumber>987654300</practiceIdentificationNumber></authorOrganization>"
			+ "<insurance><insuranceName>AOK</insuranceName><costUnitId>109519005</costUnitId><insuredPersonNumber>A123456789</insuredPersonNumber>"
			+ "<insurantStatus code=\"1\"/></insurance></header><reference>r1</reference>" + DATA
			+ "<incapacityToWorkDiagnosisData><diagnosisCodes><diagnosisCode icdCode=\"M54.5-GR\"/></diagnosisCodes>"
			+ "<diagnosisText>Lumbago</diagnosisText><accident value=\"false\"/><serviceRelatedInjury value=\"false\"/>"
			+ "<rehabilitation value=\"false\"/><stepwiseRehabilitation value=\"false\"/><otherActions value=\"false\"/>"
			+ "<sickAllowance value=\"false\"/><lastCertification value=\"false\"/></incapacityToWorkDiagnosisData></incapacityToWorkCertificate>";

	/**
	 * The light certificate has the same patient, reference and data, but no author organization,
	 * insurant status or diagnosis data.
	 */
	private static final String LIGHT = "<incapacityToWorkCertificateLight><header><date>02.03.2021</date>" + PATIENT
			+ "<insurance><insuranceName>AOK</insuranceName><costUnitId>109519005</costUnitId><insuredPersonNumber>A123456789</insuredPersonNumber>"
			+ "</insurance></header><reference>r1</reference>" + DATA + "</incapacityToWorkCertificateLight>";

	@Test
	void practiceReadsAnEauThroughItsOfficeModel(@TempDir Path appDir) throws Exception {
		PlatformStandIn platform = new PlatformStandIn();
		platform.start(0);
		String server = "http://127.0.0.1:" + platform.getPort();
		try (ClientTestEnvironment client = new ClientTestEnvironment(appDir,
				"[Database]\nembedded=true\n[BusinessConfigOptions]\nPLATFORM_SERVER=" + server + "\nVERIFY_HOSTNAME=false\n")) {
			// a practice registered on the platform, logged in with its key as loginInstitution does
			Shell shell = new Shell(new UrlConnectionExecutor(true));
			shell.setAppId("test", "1.0", "JAVA");
			shell.setServer(server);
			GenericOrganization practice = new GenericOrganization();
			practice.setName("Praxis Arzt");
			// The returned credential's public claim is the practice's UUID, which keys the stored
			// login data and the OfficeModel below.
			PrivateCredential key = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
			UUID practiceUid = UUID.fromString(key.getPublicCredential().getClaim());
			new ClientAPI("").storeInstitutionLoginData(practiceUid, key.getPrivateKey().getEncoded());

			// The arguments are the external id, the full XML with its signature, PDF bytes and
			// file name, then the light XML with its signature and file name.
			MDOContainer container = OfficeModel.getInstance(practiceUid, false).getIncapacityService()
					.createIncapacityToWorkForm("ext", FULL, "sig", new byte[] { 1 }, "eau.pdf", LIGHT, "sigLight", null, "light.pdf");

			IncapacityToWork form = container.getIncapacityToWork();
			assertEquals("Erika", form.getPatient().getGivenName());
			// Title, given name and family name joined by single spaces.
			assertEquals("Dr. Hans Arzt", form.getOriginator().getName());
			assertEquals("M54.5", form.getDiagnoses().get(0).getDiagnosisCode().getCode());
			// The full XML is kept verbatim as the form data.
			assertEquals(FULL, form.getFormData());
		} finally {
			platform.stop();
		}
	}
}
