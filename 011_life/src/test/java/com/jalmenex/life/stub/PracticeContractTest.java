/*
 * Runs a practice's contract and account life cycle through the Shell: enrollment and activation,
 * patient registration and identification, patient login by super PIN and by card key, software
 * key reset by super PIN, and edits to the practice's directory entry. A new PlatformStandIn is
 * started before each test and stopped after it. register captures System.out during institution
 * registration to read the activation code the platform prints, logs the practice in and returns
 * the shell, participant id and code in a Practice holder. Each test that registers a second
 * practice checks that it cannot read or change the first one's data.
 */
package com.jalmenex.life.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.client.data.account.PreparedPatientData;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.exceptions.AccessDeniedException;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.contract.dto.ContractEnrollmentData;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.dto.RegisterInstitution;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Person;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.inventory.dto.wrapper.RegisterPatientDto;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A practice's activation, enrollment and patients through the SDK's shell against the platform stand-in. */
class PracticeContractTest {

    /**
     * A new instance per test, started in start and stopped in stop.
     */
    private PlatformStandIn platform;

    @BeforeEach
    void start() throws Exception {
        platform = new PlatformStandIn();
        platform.start(0);
    }

    @AfterEach
    void stop() {
        platform.stop();
    }

    @Test
    void enrollmentBecomesActiveWithTheActivationCodeAndStaysWithItsPractice() throws Exception {
        Practice practice = register("Praxis am Markt");
        Shell shell = practice.shell;
        // Finds the contract type suites offered to institutions for service LIFEESERVICES,
        // country DE and client VX_CLIENT.
        List<ContractTypeSuite> suites = shell.getAccountService().findContractTypeSuitesForEnrollment(null, ParticipantType.INSTITUTION, "LIFEESERVICES", "DE",
            "VX_CLIENT", null, null);
        // The first suite whose base contract module identifier contains PHYSICIAN; get() throws
        // if no such suite is offered.
        ContractTypeSuite physician = suites.stream().filter(s -> s.getBaseContractModule().getIdentifier().contains("PHYSICIAN")).findFirst().get();
        EnrollInstitution enrollment = new EnrollInstitution();
        enrollment.setVxInstitutionUid(practice.id);
        enrollment.setService(new ServiceDto("LIFEESERVICES"));
        ContractEnrollmentData module = new ContractEnrollmentData();
        module.setIdentifierOfDesiredCMT(physician.getBaseContractModule().getIdentifier());
        enrollment.setContractModuleEnrollmentDatas(Collections.singletonList(module));
        // Enrolling into that one module leaves both the contract and the participant at INITIATED
        // until the activation code is used.
        shell.getContractService().enrollInstitution(enrollment);
        assertEquals(NetworkState.INITIATED, status(shell, practice.id).getActivationStateOfContract());
        assertEquals(ActivationState.INITIATED, shell.getAccountService().getActivationStateOfParticipant(practice.id, ParticipantType.INSTITUTION));

        // The wrong code always differs from the real one: if the real code is 00000000 the test
        // sends 1, otherwise it sends 00000000.
        assertThrows(BadArgumentException.class, () -> shell.getAccountService().activateInstitution(practice.id, "00000000".equals(practice.code) ? "1" : "00000000"));
        // The real code parsed from the console turns the contract ACTIVE with
        // PATIENT_REGISTRATION as its only feature.
        shell.getAccountService().activateInstitution(practice.id, practice.code);
        ServiceStatus status = status(shell, practice.id);
        assertEquals(NetworkState.ACTIVE, status.getActivationStateOfContract());
        assertEquals(Collections.singletonList("PATIENT_REGISTRATION"), status.getFeatures());
        // APPOINTMENTS is not among the granted features, so the check answers false.
        assertFalse(shell.getClientContractService().hasInstitutionFeaturesForServices("LIFEESERVICES", Collections.singleton("APPOINTMENTS"), true));

        Shell other = register("Praxis am Bach").shell;
        // A second practice asking for the first one's service status gets
        // ElementNotFoundException.
        assertThrows(ElementNotFoundException.class, () -> status(other, practice.id));
    }

    @Test
    void aPatientIsIdentifiedByItsOwnPracticeOnly() throws Exception {
        Shell practice = register("Praxis am Markt").shell;
        Person person = new Person();
        person.setGivenName("Erika");
        person.setFamilyName("Mustermann");
        RegisterPatientDto registration = new RegisterPatientDto();
        registration.setService(new ServiceDto("AMK"));
        // Registers a patient for service AMK with the SuperPin method; getCgmUid of the result is
        // the patient's participant id used below.
        String patientId = practice.getRegistrationService().registerPatient(person, registration, null, null, "SuperPin", true, false).getCgmUid();

        // A new patient starts out not identified; the flag is set to true here and cleared to
        // false at the end.
        assertFalse(practice.getInstitutionAdminService().isPatientIdentified(patientId));
        practice.getInstitutionAdminService().setPatientIdentified(patientId, true);
        assertTrue(practice.getInstitutionAdminService().isPatientIdentified(patientId));
        // The practice sees the patient's AMK contract as ACTIVE right after registration.
        assertEquals(NetworkState.ACTIVE, practice.getContractService().getServiceStatus(patientId, ParticipantType.PATIENT, "AMK").getActivationStateOfContract());

        Shell other = register("Praxis am Bach").shell;
        // The second practice can neither read nor set the flag, and both calls throw
        // ElementNotFoundException; the flag stays true until the owning practice clears it.
        assertThrows(ElementNotFoundException.class, () -> other.getInstitutionAdminService().isPatientIdentified(patientId));
        assertThrows(ElementNotFoundException.class, () -> other.getInstitutionAdminService().setPatientIdentified(patientId, false));
        practice.getInstitutionAdminService().setPatientIdentified(patientId, false);
        assertFalse(practice.getInstitutionAdminService().isPatientIdentified(patientId));
    }

    @Test
    void aNewPatientLogsInWithTheSuperPinOfItsNumberAndGrantsItsPracticeAccess() throws Exception {
        Practice practice = register("Praxis am Markt");
        RegisterPatientDto registration = new RegisterPatientDto();
        registration.setService(new ServiceDto("AMK"));
        // An empty Person is enough to register; the result carries the patient's number, super
        // PIN and participant id.
        PreparedPatientData patient = practice.shell.getRegistrationService().registerPatient(new Person(), registration, null, null, "SuperPin", true, false);

        Shell patientShell = shell();
        // This fixed PIN is expected to be rejected, while the issued super PIN on the next line
        // logs the patient in.
        assertThrows(AuthenticationException.class, () -> patientShell.getLoginService().pkiLogin(CredentialData.superpin(patient.getCgmNumber(), "AAAAAA-AAAAAA-AAAAAA-AAAAAA")));
        patientShell.getLoginService().pkiLogin(CredentialData.superpin(patient.getCgmNumber(), patient.getSuperPin()));
        assertEquals(patient.getCgmUid(), patientShell.getLoginState().getParticipantId());
        // Grants the practice pseudonym access by its participant id; an id no practice has is
        // refused with BadArgumentException.
        patientShell.getPatientService().createPseudonymAccess(practice.id);
        assertThrows(BadArgumentException.class, () -> patientShell.getPatientService().createPseudonymAccess("no-practice"));

        // the key of the patient's card (a VX card, claim type STARCOS2.3) becomes a credential that logs the patient in
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        byte[] cardKey = crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1")).getPrivate().getEncoded();
        // The card key is wrapped into a private credential using the logged-in patient's private
        // RC; the claim and the STARCOS2.3 type given here must match the later login.
        PrivateCredential card = CredentialUtil.createPrivateCredential(CredentialData.key("8027600123456701", "STARCOS2.3", cardKey),
            patientShell.getLoginState().getPrivateRC(), "brainpoolP256r1");
        // resetCredential needs an auth token, taken from createAuthKey with the same super PIN,
        // and installs the card's public credential for this patient.
        patientShell.getAuthenticationService().resetCredential(
            patientShell.getLoginService().createAuthKey(CredentialData.superpin(patient.getCgmNumber(), patient.getSuperPin())).getToken(), card.getPublicCredential());
        Shell cardShell = shell();
        // A new shell logging in with the card's claim, type and key lands on the same participant
        // id.
        cardShell.getLoginService().pkiLogin(CredentialData.key("8027600123456701", "STARCOS2.3", cardKey));
        assertEquals(patient.getCgmUid(), cardShell.getLoginState().getParticipantId());
    }

    @Test
    void aPracticeWhoseKeyIsLostGetsANewKeyWithItsSuperPin() throws Exception {
        Shell shell = shell();
        // The super PIN is generated before registration and handed to registerInstitution, so it
        // can later restore the software key.
        String superPin = shell.getLoginService().generateSuperPin();
        PrivateCredential registered = shell.getRegistrationService().registerInstitution(new GenericOrganization(), new RegisterInstitution(), superPin);

        Shell restore = shell();
        // A fixed wrong PIN fails with AuthenticationException; the PIN generated above yields a
        // new software key.
        assertThrows(AuthenticationException.class, () -> restore.getLoginService().resetSoftwareKey(registered.getCgmNumber(), "AAAAAA-AAAAAA-AAAAAA-AAAAAA", "SoftwareKey"));
        PrivateCredential restored = restore.getLoginService().resetSoftwareKey(registered.getCgmNumber(), superPin, "SoftwareKey");
        // The restored credential belongs to the same participant as the registered one.
        assertEquals(registered.getPublicCredential().getParticipant(), restored.getPublicCredential().getParticipant());

        Shell login = shell();
        // The new key's claim and private key log in from a new shell.
        login.getLoginService().pkiLogin(CredentialData.key(restored.getPublicCredential().getClaim(), "SoftwareKey", restored.getPrivateKey().getEncoded()));
        assertEquals(registered.getPublicCredential().getParticipant(), login.getLoginState().getParticipantId());
        // the lost key logs in no more
        assertThrows(AuthenticationException.class, () -> shell().getLoginService().pkiLogin(
            CredentialData.key(registered.getPublicCredential().getClaim(), "SoftwareKey", registered.getPrivateKey().getEncoded())));
    }

    @Test
    void aPracticeWritesItsOwnDirectoryEntryOnly() throws Exception {
        Practice practice = register("Praxis am Markt");
        // The practice reads its own directory entry by participant id, renames it and saves it.
        com.jalmenex.life.practice.dto.Practice entry = practice.shell.getPracticeService().findByCgmUid(practice.id);
        entry.setName("Praxis am Neuen Markt");
        practice.shell.getPracticeService().update(entry);
        Shell other = register("Praxis am Bach").shell;
        // A second practice looking up the institution sees the new name.
        assertEquals("Praxis am Neuen Markt", other.getParticipantLookupService().getInstitution(practice.id).getName());

        entry.setName("Praxis Fremd");
        // Saving the same entry from the second practice is refused with AccessDeniedException,
        // and the stored name stays the one the owner set.
        assertThrows(AccessDeniedException.class, () -> other.getPracticeService().update(entry));
        assertEquals("Praxis am Neuen Markt", practice.shell.getPracticeService().findByCgmUid(practice.id).getName());
        // the practice's one-time login (its admin address) is a hex key
        assertTrue(practice.shell.getLoginService().createOneTimeLogin(null).matches("[0-9a-f]{32,}"));
    }

    private static ServiceStatus status(Shell shell, String practiceId) {
        // Only entry 0 of the status list is read; in these tests it is the status of the single
        // LIFEESERVICES enrollment.
        return shell.getContractService().getServiceStatusList(practiceId, ParticipantType.INSTITUTION).get(0);
    }

    /** A registered practice, logged in with its key, and the activation code the stand-in wrote to its console. */
    private Shell shell() {
        // A Shell with app id test, pointed at this test's platform port and not yet logged in.
        Shell shell = new Shell(new UrlConnectionExecutor(true));
        shell.setAppId("test", "1.0", "JAVA");
        shell.setServer("http://localhost:" + platform.getPort());
        return shell;
    }

    private Practice register(String name) throws Exception {
        Shell shell = shell();
        GenericOrganization organization = new GenericOrganization();
        organization.setName(name);
        // System.out is swapped for an in-memory stream only while registering, because the
        // activation code is read from what is printed then; the finally restores the console even
        // if registration throws.
        PrintStream console = System.out;
        ByteArrayOutputStream letter = new ByteArrayOutputStream();
        // Autoflush makes each println reach the byte buffer, so the text is complete when the
        // matcher reads it.
        System.setOut(new PrintStream(letter, true));
        PrivateCredential softwareKey;
        try {
            softwareKey = shell.getRegistrationService().registerInstitution(organization, new RegisterInstitution());
        } finally {
            System.setOut(console);
        }
        shell.getLoginService().pkiLogin(CredentialData.key(softwareKey.getPublicCredential().getClaim(), "SoftwareKey", softwareKey.getPrivateKey().getEncoded()));
        // Group 1 is the text inside the parentheses, used as the participant id, and group 2 the
        // digits after the colon, used as the code; for a line "Activation code of institution X
        // (abc): 123" they are abc and 123.
        Matcher code = Pattern.compile("Activation code of institution .*\\((.*)\\): (\\d+)").matcher(letter.toString());
        // Fails the test if registration printed no matching line.
        assertTrue(code.find());
        return new Practice(shell, code.group(1), code.group(2));
    }

    /**
     * Holds a logged-in shell with the practice's participant id and activation code, both parsed
     * from the console output of registration.
     */
    private static final class Practice {
        final Shell shell;
        final String id;
        final String code;

        Practice(Shell shell, String id, String code) {
            this.shell = shell;
            this.id = id;
            this.code = code;
        }
    }
}
