package com.minetro.vitax.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.ParticipantSecretService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterHcp;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class OfficeServiceTest {

	@Test
	void pharmacyUpdateRejectsMissingDataBeforeAskingTheServer() {
		// No server of this test is started on port 1, so the expected messages come from the
		// service's own checks.
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:1");
		OfficeService office = new OfficeService("test", "1.0");
		// Repeated calls hand back the same e-services object.
		assertSame(office.getEServices(), office.getEServices());

		assertEquals("No pharmacy data given.",
				assertThrows(BadArgumentException.class, () -> office.updatePharmacyService(null)).getMessage());
		// The pharmacy carries only a BGA identification, which is not accepted as its IDF.
		OrganizationIdentification bga = new OrganizationIdentification();
		bga.setType("BGA");
		bga.setIdentificationNumber("123");
		Pharmacy pharmacy = new Pharmacy();
		pharmacy.setOrganizationIdentifications(List.of(bga));
		assertEquals("The pharmacy has no IDF.",
				assertThrows(BadArgumentException.class, () -> office.updatePharmacyService(pharmacy)).getMessage());
	}

	@Test
	void storesParticipantSecretForTheRecipient() {
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:1");
		List<String> stored = new ArrayList<>();
		// Records each call as its method name plus its first two arguments, so the trailing UUID
		// and bytes stay out of the comparison.
		ParticipantSecretService secrets = (ParticipantSecretService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ParticipantSecretService.class }, (p, method, args) -> stored.add(method.getName() + Arrays.asList(args).subList(0, 2)));
		Shell shell = new Shell(new UrlConnectionExecutor(true)) {
			@Override
			public ParticipantSecretService getParticipantSecretService() {
				return secrets;
			}
		};
		// The service is given the stubbed shell, so no request leaves the test.
		OfficeService office = new OfficeService("test", "1.0") {
			@Override
			public Shell getPlatformShell() {
				return shell;
			}
		};
		UUID recipient = UUID.randomUUID();
		office.storeParticipantSecret(recipient, "SoftwareKey", UUID.randomUUID(), new byte[] { 1 });
		// The key type comes first and the recipient second in the call the service makes.
		assertEquals(List.of("storeParticipantSecretAsRecipient[SoftwareKey, " + recipient + "]"), stored);
	}

	@Test
	void checkHcpLoginReturnsTheHcpAndKeepsTheInstitutionLoggedIn() throws Exception {
		PlatformStandIn platform = new PlatformStandIn();
		platform.start(0);
		try {
			BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:" + platform.getPort());
			OfficeService office = new OfficeService("test", "1.0");
			PrivateCredential softwareKey = office.getPlatformShell().getRegistrationService().registerInstitution(new GenericOrganization(), new RegisterInstitution());
			// The institution logs in with the key it just registered: the claim from its public
			// credential, the key type and the encoded private key.
			office.loginInstitution(CredentialData.key(softwareKey.getPublicCredential().getClaim(), "SoftwareKey", softwareKey.getPrivateKey().getEncoded()));
			String hcpId = office.getPlatformShell().getRegistrationService().registerHcp(new Hcp(), new RegisterHcp(), "dr.mustermann", "Geheim123").getCgmUid();

			assertEquals(hcpId, office.checkHcpLogin(CredentialData.password("dr.mustermann", "Geheim123")).getCgmId());
			// After the HCP check the service still reports the institution's participant as its
			// own id.
			assertEquals(softwareKey.getPublicCredential().getParticipant(), office.getMyId().toString());
		} finally {
			platform.stop();
		}
	}
}
