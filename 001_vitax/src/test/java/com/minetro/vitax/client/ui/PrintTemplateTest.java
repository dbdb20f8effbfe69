/*
 * Renders the practice registration letter end to end. A documents server on the local machine
 * serves the shipped template over TLS, and a generated Client.ini points the client at it.
 * VxJasperReports then fills the template from a ReportData holding the institution and the login.
 * The Application singleton is replaced by a static mock so the print code finds a context and
 * resource map without a running application. The locale and the system properties are global, so
 * the finally block resets them.
 */
package com.minetro.vitax.client.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.report.ReportData;
import com.minetro.vitax.stubs.documents.DocumentsServerStandIn;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

/** The practice's registration letter: the shipped template comes from the documents stand-in and is filled by the print code. */
class PrintTemplateTest {

	@Test
	void registrationLetterIsFilledFromTheServedTemplate(@TempDir Path dir) throws Exception {
		// The trust store is copied from the classpath into a real file because the
		// javax.net.ssl.trustStore property takes a file path, not a resource.
		Path trustStore = dir.resolve("trust.p12");
		try (InputStream in = DocumentsServerStandIn.class.getResourceAsStream("/documents-stand-in-trust.p12")) {
			Files.copy(in, trustStore);
		}
		System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// Port 0 is passed and the port actually in use is read back with getPort for the Host
		// entry below.
		DocumentsServerStandIn server = new DocumentsServerStandIn(0, Path.of("..", "documents-server").toFile());
		server.start();
		Path ini = Files.write(dir.resolve("Client.ini"), ("[Server]\nHost=127.0.0.1:" + server.getPort()
				+ "\n[Client]\nalternativeDocumentDirectory=" + dir.resolve("documents") + "\n").getBytes());
		System.setProperty("com.minetro.vitax.ConfigurationFile", ini.toString());
		Locale locale = Locale.getDefault();
		// The default locale is switched only for the fill; the value saved just above is put back
		// in finally.
		Locale.setDefault(Locale.GERMANY);
		Application application = mock(Application.class);
		ApplicationContext context = mock(ApplicationContext.class);
		when(application.getContext()).thenReturn(context);
		// Every class that asks for resources gets the VxJasperReports bundle, loaded through the
		// test's class loader.
		when(context.getResourceMap(any(Class.class))).thenReturn(new ResourceMap(null, getClass().getClassLoader(),
				"com.minetro.vitax.client.ui.resources.VxJasperReports"));
		// The static mock only lives inside this try, so Application.getInstance returns the
		// mocked application during the fill alone.
		try (MockedStatic<Application> bsaf = mockStatic(Application.class)) {
			bsaf.when(Application::getInstance).thenReturn(application);
			Institution practice = new Institution();
			practice.setLongName("Praxis Dr. 1");
			LoginData login = new LoginData();
			login.setLoginName("praxis1");
			login.setSuperPin("81726354");
			ReportData data = new ReportData(practice, null, null, login, null);

			JasperPrint print = new VxJasperReports().prepareReport(null, "InstitutionRegistrationEServicesAccessData",
					new ReportProvider(ReportData.class, data));

			// Only text elements are kept and joined with "|". A label and its value on
			// neighbouring elements therefore show up as "label:|value" in the checked string.
			String text = print.getPages().get(0).getElements().stream().filter(JRPrintText.class::isInstance)
					.map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("|"));
			assertTrue(text.contains("Practice:|Praxis Dr. 1"), text);
			assertTrue(text.contains("Super PIN:|81726354"), text);
		} finally {
			Locale.setDefault(locale);
			server.stop();
			System.clearProperty("com.minetro.vitax.ConfigurationFile");
			System.clearProperty("javax.net.ssl.trustStore");
			System.clearProperty("javax.net.ssl.trustStorePassword");
		}
	}
}
