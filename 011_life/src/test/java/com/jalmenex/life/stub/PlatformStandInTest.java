/*
 * Checks the basic life cycle of a Shell against a running PlatformStandIn: registering an
 * institution yields a private software key, a different key fails to log in, and the right key
 * logs in as a practice. Medical entries and messages then make a round trip. Each test starts and
 * stops its own platform in try/finally. The static loggedInPractice helper folds
 * register-then-login into one call and is reused by the other test classes.
 */
package com.jalmenex.life.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.dialog.Message;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.mdm.core.FreeText;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.crypto.CryptoEngine;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The SDK's shell against the platform stand-in: register a practice, log in with its key, store and read back an MDO. */
public class PlatformStandInTest {

    @Test
    void registeredPracticeLogsInAndReadsBackItsMedicalData() throws Exception {
        PlatformStandIn platform = new PlatformStandIn();
        platform.start(0);
        try {
            Shell shell = new Shell(new UrlConnectionExecutor(true));
            shell.setAppId("test", "1.0", "JAVA");
            // The server URL is built from the port the platform reports, so the test works
            // whatever port it runs on.
            shell.setServer("http://localhost:" + platform.getPort());
            GenericOrganization practice = new GenericOrganization();
            practice.setName("Praxis am Markt");
            PrivateCredential softwareKey = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
            // The claim of the returned public credential is the practice's participant id, as the
            // login-state check below confirms.
            String practiceId = softwareKey.getPublicCredential().getClaim();

            CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
            // A newly generated brainpoolP256r1 private key that is not the registered one, so
            // logging in with it must fail.
            byte[] otherKey = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1")).getPrivate().getEncoded();
            assertThrows(AuthenticationException.class, () -> shell.getLoginService().pkiLogin(CredentialData.key(practiceId, "SoftwareKey", otherKey)));
            // A failed login leaves the shell logged out.
            assertFalse(shell.isLoggedIn());

            shell.getLoginService().pkiLogin(CredentialData.key(practiceId, "SoftwareKey", softwareKey.getPrivateKey().getEncoded()));
            assertEquals(practiceId, shell.getLoginState().getParticipantId());
            assertEquals(UserType.PRACTICE, shell.getLoginState().getUserType());

            FreeText finding = new FreeText();
            finding.setText("Blutdruck 120/80");
            // Stores a free-text finding under the type core.freetext.findings; reading it back by
            // the returned id gives the same text.
            MDO stored = shell.getMedicalService().createEntry("core.freetext.findings", null, finding, null);
            assertEquals("Blutdruck 120/80", ((FreeText) shell.getMedicalService().getEntry(stored.getId(), null).getValue()).getText());
            // cloneContext returns a Shell without the login, so the same read there throws
            // NotLoggedInException.
            assertThrows(NotLoggedInException.class, () -> shell.cloneContext().getMedicalService().getEntry(stored.getId(), null));

            shell.getLoginService().logout();
            // After logout the medical data service refuses too, with NotLoggedInException.
            assertThrows(NotLoggedInException.class, () -> shell.getMedicalDataService().getEntry(stored.getId()));
        } finally {
            platform.stop();
        }
    }

    @Test
    void messageReachesItsRecipient() throws Exception {
        PlatformStandIn platform = new PlatformStandIn();
        platform.start(0);
        try {
            Shell sender = loggedInPractice(platform, "Praxis am Markt");
            Shell recipient = loggedInPractice(platform, "Praxis am Bach");
            String recipientId = recipient.getLoginState().getParticipantId();

            // Addressed by the recipient's participant id, with subject Befund and body Blutdruck
            // 120/80.
            sender.getDialogService().sendMessage(recipientId, "Befund", "Blutdruck 120/80", null, null);

            // The recipient reads the inbox of its own id and finds exactly one message with the
            // sent subject and body.
            List<Message> received = recipient.getDialogService().getReceivedMessages(Collections.singletonList(recipientId), null, null, true);
            assertEquals(1, received.size());
            assertEquals("Befund", received.get(0).getSubject());
            assertEquals("Blutdruck 120/80", received.get(0).getBody());
        } finally {
            platform.stop();
        }
    }

    /** A practice registered on the stand-in and logged in with its software key (shared by the SDK tests against the stand-in). */
    public static Shell loggedInPractice(PlatformStandIn platform, String name) throws Exception {
        Shell shell = new Shell(new UrlConnectionExecutor(true));
        shell.setAppId("test", "1.0", "JAVA");
        shell.setServer("http://localhost:" + platform.getPort());
        GenericOrganization practice = new GenericOrganization();
        practice.setName(name);
        PrivateCredential softwareKey = shell.getRegistrationService().registerInstitution(practice, new RegisterInstitution());
        // Logs in with the claim and encoded private key of the software key returned by
        // registration, so the Shell is ready for service calls when returned.
        shell.getLoginService().pkiLogin(CredentialData.key(softwareKey.getPublicCredential().getClaim(), "SoftwareKey", softwareKey.getPrivateKey().getEncoded()));
        return shell;
    }
}
