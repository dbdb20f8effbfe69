package com.minetro.vitax.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.life.auditlog.dto.ClientError;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.db.Database;

import java.nio.file.Files;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The daily usage statistics of a logged-in practice and a reported client error reach the platform
 * (its stand-in, which logs what it records).
 */
class OfficeModelStatsTest {

	@Test
	void statisticsAndErrorsOfAPracticeReachThePlatform(@TempDir Path appDir) throws Exception {
		// The configuration only turns on the embedded database; derby.system.home places Derby's
		// files in the temporary folder.
		Path ini = Files.write(appDir.resolve("Client.ini"), "[Database]\nembedded=true\n".getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		System.setProperty("derby.system.home", appDir.toString());
		PlatformStandIn platform = new PlatformStandIn();
		platform.start(0);
		List<String> recorded = new ArrayList<>();
		Logger reports = Logger.getLogger("com.jalmenex.life.stub.platform.ClientReportsStandIn");
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				recorded.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		reports.addHandler(handler);
		// The previous server is kept so the finally block can restore the shared BusinessConfig
		// singleton for other tests.
		String server = BusinessConfig.getInstance().get(BusinessConfigOptions.PLATFORM_SERVER);
		BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:" + platform.getPort());
		OfficeModel model = null;
		try {
			Shell shell = new Shell(new UrlConnectionExecutor(true));
			shell.setAppId("test", "1.0", "JAVA");
			shell.setServer("http://localhost:" + platform.getPort());
			GenericOrganization practice = new GenericOrganization();
			practice.setName("Praxis am Markt");
			PrivateCredential softwareKey = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
			UUID institution = UUID.fromString(softwareKey.getPublicCredential().getClaim());
			InstitutionKey key = new InstitutionKey();
			key.setVxInstitutionUid(institution);
			key.setKeys(softwareKey.getPrivateKey(), null);
			// The key goes into the cache before the model is created, so the model can find the
			// practice's credential when it logs in.
			CacheManager.getInstitutionKeyCache().login(key);

			model = OfficeModel.getInstance(institution, false);
			OfficeModel.collectAllStats();
			ClientError error = new ClientError();
			error.setType("TEST");
			error.setMessage("Printer not found");
			model.getClientLogService().logErrors(Collections.singletonList(error));

			assertTrue(recorded.stream().anyMatch(r -> r.startsWith("Usage statistics of practice " + institution + ":")
					&& r.contains("institution=" + institution)), recorded.toString());
			assertTrue(recorded.contains("Client error from " + institution + ": null TEST: Printer not found"), recorded.toString());
		} finally {
			// model stays null if the test fails before getInstance, so dispose is only called on
			// a model that exists.
			if (model != null) {
				model.dispose();
			}
			reports.removeHandler(handler);
			BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, server);
			platform.stop();
			// The database is shut down after the model is disposed, and only then are the
			// properties cleared.
			Database.shutdown();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("derby.system.home");
		}
	}
}
