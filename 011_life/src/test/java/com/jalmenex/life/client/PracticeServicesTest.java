/*
 * Runs practice-facing SDK services against a PlatformStandIn that is created and started before
 * every test and stopped after it, so no registrations carry over between tests. Each test gets a
 * registered, logged-in practice through PlatformStandInTest.loggedInPractice and works through
 * that practice's Shell. Most tests then log in a second practice, "Praxis am Bach", to show it
 * cannot see or reach the first one's data. The paths covered are pro user activation, remote
 * patients, video consultation accounts, online payment, default questionnaire templates with
 * their conditions, and patient matching requests.
 */
package com.jalmenex.life.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.client.data.prostorage.Patient;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.questionnaire.api.QuestionnaireTemplateFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplateType;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserInstitutionStatus;
import com.jalmenex.life.security.dto.ProUserRole;
import com.jalmenex.life.security.dto.ProUserType;
import com.jalmenex.life.stub.platform.MatchingRequests;
import com.jalmenex.life.stub.PlatformStandInTest;
import com.jalmenex.life.stub.platform.PlatformStandIn;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserRequest;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.vitax.crypto.CryptoEngine;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The SDK's services of a practice that the workflow host's custom functions reach (pro users,
 * remote patients, video consultation, online payment, questionnaires, matching requests) against the platform stand-in, each
 * practice logged in with its own key.
 */
class PracticeServicesTest {

    /**
     * A new instance per test method, assigned in start and stopped in stop, so each test talks to
     * a platform holding only what that test created.
     */
    private PlatformStandIn platform;

    @BeforeEach
    void start() throws Exception {
        platform = new PlatformStandIn();
        // The port passed here is 0; every Shell builds its server URL from getPort(), so no fixed
        // port number is assumed anywhere.
        platform.start(0);
    }

    @AfterEach
    void stop() {
        platform.stop();
    }

    /**
     * Each call registers again and returns a new logged-in Shell; tests call it a second time to
     * get another practice that must not see the first one's data.
     */
    private Shell loggedInPractice(String name) throws Exception {
        return PlatformStandInTest.loggedInPractice(platform, name);
    }

    @Test
    void aPendingProUserIsActivatedWithItsRolesOnlyOnce() throws Exception {
        Shell practice = loggedInPractice("Praxis am Markt");
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        ProUser assistant = new ProUser();
        assistant.setUserName("mfa.weber");
        assistant.setEmail("weber@example.org");
        assistant.setAccountType(ProUserType.ASSISTANT);
        // The pro user needs a public key, so an EC key pair on the brainpoolP256r1 curve is
        // generated and only the encoded public half is kept, matching the X.509 format set next.
        assistant.setPublicKey(crypt.generateECKeyPair(crypt.createECParameters("brainpoolP256r1")).getPublic().getEncoded());
        assistant.setPublicKeyFormat("X.509");
        // Created with no roles; the activation below succeeds once and fails the second time,
        // which shows the user starts out not active.
        String id = practice.getProUserService().createProUser(assistant, null).getId();
        ProUserRole admin = practice.getProUserRoleService().getDefaultAdminRole();

        // Activation attaches the default admin role for this practice; the checks read the first
        // institution-data entry and its first role, so they rely on exactly one of each being
        // present.
        ProUser active = practice.getRegistrationService().activateProUserForInstitution(Set.of(admin), id);
        assertEquals(ProUserInstitutionStatus.ACTIVE, active.getProUserInstitutionData().iterator().next().getStatus());
        assertEquals(admin.getId(), active.getProUserInstitutionData().iterator().next().getRoles().iterator().next().getId());
        // One ACTIVE pro user for the practice after activation: the assistant is the only active
        // user the freshly registered institution has.
        assertEquals(1, practice.getProUserService().findProUsersOfInstitution(practice.getLoginState().getParticipantId(),
                ProUserInstitutionStatus.ACTIVE, null).size());
        // an active pro user is not activated again; another practice does not see it
        assertThrows(BadArgumentException.class, () -> practice.getRegistrationService().activateProUserForInstitution(null, id));
        // A second practice looking up the same id gets ElementNotFoundException, not an empty
        // result.
        assertThrows(ElementNotFoundException.class, () -> loggedInPractice("Praxis am Bach").getProUserService().getProUserById(id, null));
    }

    @Test
    void remotePatientsChangedByOthersAreFoundAndDeletedOnesAreGone() throws Exception {
        Shell practice = loggedInPractice("Praxis am Markt");
        Patient patient = new Patient();
        // The exId is the practice system's own key; the deletion and lookup below go by this
        // value, not by a platform id.
        patient.setExId("4711");
        patient.setFamilyName("Mustermann");
        practice.getPatientManagementService().createPatients(List.of(patient));
        // the client asks for changes made by other applications than itself
        assertEquals(0, practice.getPatientManagementService().findChangedPatients(null, "test").size());
        assertEquals("Mustermann", practice.getPatientManagementService().findChangedPatients(null, "other").iterator().next().getFamilyName());

        practice.getPatientManagementService().deletePatientsByExId(List.of("4711"));
        assertEquals(0, practice.getPatientManagementService().findPatientsByExId(List.of("4711")).size());
        // Even with no application filter, a second practice finds none of the first practice's
        // patients.
        assertEquals(0, loggedInPractice("Praxis am Bach").getPatientManagementService().findChangedPatients(null, null).size());
    }

    @Test
    void videoConsultationAccountConnectsThePhysicianAndOnlinePaymentIsNotBooked() throws Exception {
        Shell practice = loggedInPractice("Praxis am Markt");
        // Built directly around the practice's Shell; this instance is used for both status
        // lookups before and after the account is created.
        ElViServiceImpl elVi = new ElViServiceImpl(practice);
        Physician physician = new Physician();
        physician.setExId("hcp-1");
        AppointmentConfig config = new AppointmentConfig();
        config.setPhysicians(List.of(physician));
        // Syncing a config with one physician of exId hcp-1 gives the platform its own physician
        // record, whose id the account request below needs.
        practice.getAppointmentConfigService().syncAppointmentConfig(config, null, null);
        assertEquals(ElViUserInformationState.NOT_CONNECTED, elVi.determineUserConnectionStatusByPhysicianExId("hcp-1"));
        // the account is made for the platform's physician, its status asked by the practice system's id
        ElViCreateUserRequest request = new ElViCreateUserRequest();
        request.setPhysicianId(practice.getAppointmentConfigService()
                .findPhysiciansByInstitution(practice.getLoginState().getParticipantId()).iterator().next().getId());
        request.setEmail("weber@example.org");
        // The username at the vendor comes back as the e-mail given in the request.
        assertEquals("weber@example.org", elVi.createElViUser(request).getUsernameAtVendor());
        // After creation the status for hcp-1 moves from NOT_CONNECTED to PENDING, not straight to
        // connected.
        assertEquals(ElViUserInformationState.PENDING, elVi.determineUserConnectionStatusByPhysicianExId("hcp-1"));
        // The same exId asked by a second practice still reads NOT_CONNECTED, so the connection
        // status is kept per practice.
        assertEquals(ElViUserInformationState.NOT_CONNECTED,
                new ElViServiceImpl(loggedInPractice("Praxis am Bach")).determineUserConnectionStatusByPhysicianExId("hcp-1"));

        // Online payment setup for hcp-1 is refused with BadStateException for a practice that has
        // not booked it.
        assertThrows(BadStateException.class, () -> practice.getStripeService().oauth("hcp-1"));
        // findAisProUserOfInstitution returns null rather than throwing for a freshly registered
        // practice.
        assertNull(practice.getProUserService().findAisProUserOfInstitution());
    }

    @Test
    void theDefaultVideoQuestionnaireIsFoundByCountryAndHandedOutForAnAppointmentOfItsCondition() throws Exception {
        Shell practice = loggedInPractice("Praxis am Markt");
        String me = practice.getLoginState().getParticipantId();
        // the filter of the client's booking configuration synchronization
        QuestionnaireTemplateFilter filter = new QuestionnaireTemplateFilter();
        filter.setName("elVi");
        filter.setQuestionnaireTemplateType(QuestionnaireTemplateType.DEFAULT_TEMPLATE);
        filter.setCountry("US");
        // With country US no default template named elVi matches; with DE at least one does, and
        // the first match is taken as the template.
        assertEquals(0, practice.getQuestionnaireConfigService().getTemplatesByFilter(filter).size());
        filter.setCountry("DE");
        QuestionnaireTemplate elVi = practice.getQuestionnaireConfigService().getTemplatesByFilter(filter).iterator().next();
        QuestionnaireCondition condition = new QuestionnaireCondition();
        condition.setQuestionnaire(elVi.getId());
        condition.setAppointmentTypeName("Videosprechstunde");
        condition.setPhysicianId("ph-1");
        // The condition ties the template to Videosprechstunde appointments with physician ph-1
        // and is stored under this practice's own participant id.
        practice.getQuestionnaireConfigService().createQuestionnaireConditions(List.of(condition), me);

        // Questionnaires are created for object appointment-1 under that condition; the trigger
        // built next names the same type and object id, and that is how the assignment finds them.
        practice.getQuestionnaireService().createQuestionnaires(me, condition, QuestionnaireTriggerType.APPOINTMENT, "appointment-1");
        QuestionnaireTrigger trigger = new QuestionnaireTrigger();
        trigger.setType(QuestionnaireTriggerType.APPOINTMENT);
        trigger.setObjectId("appointment-1");
        // The backend questionnaire API is reached through a proxy under the name Questionnaire;
        // exactly one encrypted questionnaire is handed out for the trigger.
        assertEquals(1, practice.getBackendProxyFactory().createProxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class)
                .assignQuestionnairesWithNotification(trigger).getQuestionnaireEncrypted().size());
    }

    @Test
    void aPatientsMatchingRequestIsPendingUntilThePracticeAcceptsIt() throws Exception {
        Shell practice = loggedInPractice("Praxis am Markt");
        // A random patient id keeps the request unique; the same id is later used to accept it.
        String patientId = UUID.randomUUID().toString();
        // The patient's side is played through the MatchingRequests proxy named StandIn, addressed
        // to this practice's participant id.
        practice.getBackendProxyFactory().createProxy("StandIn", MatchingRequests.class)
                .askForMatching(practice.getLoginState().getParticipantId(), patientId, "Erika", "Mustermann");
        // A second practice counts none of the first practice's pending requests.
        assertEquals(0, loggedInPractice("Praxis am Bach").getMatchingRequestService().countPendingMatchingRequests(true));
        assertEquals("Mustermann", practice.getMatchingRequestService().findPendingMatchingRequests().iterator().next().getPatientProfile().getFamilyName());
        practice.getMatchingRequestService().acceptMatchingRequests(List.of(patientId));
        // Accepting by patient id takes the request out of the pending count, which falls from 1
        // to 0.
        assertEquals(0, practice.getMatchingRequestService().countPendingMatchingRequests(true));
    }
}
