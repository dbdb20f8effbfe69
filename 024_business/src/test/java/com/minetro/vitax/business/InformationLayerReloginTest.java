/*
 * Runs a PlatformStandIn and an InformationLayerStandIn on local ports and points BusinessConfig
 * at both. It then registers a practice, logs it in with its key and reads the practice's booking
 * config through esPro. Next, a second Shell logs out with the practice's session id, so the
 * platform drops a session the business session still holds. The same esPro call must still be
 * answered, and the business session must now hold a new id, which shows the call logged in again
 * before it was repeated.
 */
package com.minetro.vitax.business;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.eservices.information.api.EsProRemote;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.stubs.information.InformationLayerStandIn;

import org.junit.jupiter.api.Test;

/**
 * An information-layer call of a practice whose platform session the platform no longer knows: 024's
 * InformationLayerEjb logs the practice in again (the shell's relogin) and repeats the call.
 */
class InformationLayerReloginTest {

	@Test
	void callInASessionThePlatformLostLogsInAgainAndIsAnswered() throws Exception {
		PlatformStandIn platform = new PlatformStandIn();
		// Port 0 is passed, so every URL below is built from getPort() after start rather than
		// from a fixed number.
		platform.start(0);
		InformationLayerStandIn standIn = new InformationLayerStandIn(0, "http://localhost:" + platform.getPort());
		standIn.start();
		try {
			BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:" + platform.getPort());
			BusinessConfig.getInstance().set(BusinessConfigOptions.IL_PROVIDER, "http://127.0.0.1:" + standIn.getPort());
			BusinessSessionInformation session = new BusinessSessionInformation("test", "1.0");
			Shell shell = session.getShell();
			GenericOrganization practice = new GenericOrganization();
			practice.setName("Praxis am Markt");
			PrivateCredential key = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
			shell.getLoginService().pkiLogin(CredentialData.key(key.getPublicCredential().getClaim(), "SoftwareKey", key.getPrivateKey().getEncoded()));
			String practiceId = shell.getLoginState().getParticipantId();
			EsProRemote esPro = new Common(session).getInformation().getEsPro();
			assertNull(esPro.getBookingConfig(practiceId, false));

			// the platform forgets the session (logged out through another client that carries it)
			String lost = session.getSessionId();
			// A separate Shell with its own executor; giving it the practice's session id lets its
			// logout end that session on the platform without going through the practice's own
			// shell.
			Shell other = new Shell(new UrlConnectionExecutor(true));
			other.setServer("http://localhost:" + platform.getPort());
			other.getClientSession().setSessionId(lost);
			other.getAuthenticationService().logout();

			assertNull(esPro.getBookingConfig(practiceId, false));
			assertNotEquals(lost, session.getSessionId());
		} finally {
			standIn.stop();
			platform.stop();
		}
	}
}
