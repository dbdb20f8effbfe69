/*
 * Answers practice-side platform calls from in-memory maps, scoped by the session's practice id:
 * own() refuses any other institution id with AccessDeniedException, and patient() accepts only an
 * account that ownAccount lets the practice see and whose master data is a Patient. Most
 * per-patient maps are keyed by a composed "first id/second id" string. grantAccess stores a grant
 * as grantee/grantor, and insertAllowed and getConsentPdf look it up as practice/patient, so a
 * grant made in a patient's session is found by that practice. Practice records pass through
 * Jackson trees: update overlays the non-null fields of the incoming Practice on the stored master
 * data and sets the cgmNr identification to the account's number again. getConsentPdf writes a
 * one-page PDF by hand, escaping backslashes before parentheses in the text and listing each
 * object's byte offset in the xref table. Matching requests enter only through askForMatching, and
 * accepting or rejecting changes only those still OPEN.
 */
package com.jalmenex.life.stub.platform;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.exceptions.InstitutionConfigNotFoundException;
import com.jalmenex.life.participant.dto.PatientInstitutionData;
import com.jalmenex.life.pki.dto.Claim;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.jalmenex.life.shared.cdm.Patient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's practice side: the practice directory (Practice PracticeService,
 * Participant MatchService), a practice's own data about its patients and itself (Participant
 * InstitutionAdminService: configuration, settings, identified patients, pseudonyms; the
 * patient's pseudonymous access for a practice, Participant PatientService; Participant
 * MatchingRequestService; Participant AidAgencyService), claims (Pki ClaimService), access rights
 * to medical data (MedicalData MedicalAccessControlService) and app addresses (AppStore
 * AppService). Everything is kept per practice, the logged-in session's participant; a practice
 * sees only its own patients.
 */
class PracticeStandIn {

    private final PlatformData data;
    private final JsonMapping mapping = new RestClient(new UrlConnectionExecutor(false)).getMapping();
    /** Configuration of each institution. */
    private final Map<String, InstitutionConfig> configs = new ConcurrentHashMap<>();
    /** Participant settings of each institution. */
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    /** Patients each institution has identified. */
    private final Map<String, Set<String>> identified = new ConcurrentHashMap<>();
    /** Encrypted pseudonyms by institution and patient. */
    private final Map<String, byte[]> pseudonyms = new ConcurrentHashMap<>();
    /** Pseudonymous access patients granted: institution and patient. */
    private final Set<String> pseudonymAccess = ConcurrentHashMap.newKeySet();
    /** Access rights granted: grantee and granting participant to the right. */
    private final Map<String, Grant> grants = new ConcurrentHashMap<>();
    /** Matching requests of patients by institution and patient (patients ask through their app, which has no stand-in: none arrive here). */
    private final Map<String, MatchingRequest> matchingRequests = new ConcurrentHashMap<>();

    /** What a participant may do with another's medical data, and when. */
    private static final class Grant {
        DateTime from;
        DateTime until;
        boolean read;
        boolean insert;
        boolean update;

        boolean valid() {
            DateTime now = DateTime.now();
            return (from == null || !now.isBefore(from)) && (until == null || now.isBefore(until));
        }
    }

    PracticeStandIn(PlatformData data) {
        this.data = data;
    }

    private static String practice() {
        return PlatformStandIn.call().requireSession().practiceId();
    }

    /** The logged-in institution itself; another one is refused. */
    private static String own(String institutionId) {
        String practiceId = practice();
        if (!practiceId.equals(institutionId)) {
            throw new com.jalmenex.life.common.exceptions.AccessDeniedException("Not the logged-in institution: " + institutionId);
        }
        return practiceId;
    }

    /** A patient the logged-in practice registered. */
    private PlatformData.Account patient(String patientId) {
        PlatformData.Account account = data.ownAccount(patientId);
        if (!(account.masterData instanceof Patient)) {
            throw new ElementNotFoundException("No patient " + patientId);
        }
        return account;
    }

    // region PracticeService and MatchService: the practice directory

    public Practice findByCgmUid(String cgmUid) {
        PlatformStandIn.call().requireSession();
        PlatformData.Account account = data.findAccount(cgmUid);
        return account != null && account.masterData instanceof GenericOrganization ? practice(account) : null;
    }

    public Practice getByCgmUid(String cgmUid) {
        Practice practice = findByCgmUid(cgmUid);
        if (practice == null) {
            throw new ElementNotFoundException("No practice " + cgmUid);
        }
        return practice;
    }

    public Collection<Practice> findMultipleByOrganizationIdentification(String idType, String identificationNumber, String directory) {
        PlatformStandIn.call().requireSession();
        List<Practice> found = new ArrayList<>();
        for (PlatformData.Account account : data.accounts.values()) {
            if (account.masterData instanceof GenericOrganization && identifiedBy((GenericOrganization) account.masterData, idType, identificationNumber)) {
                found.add(practice(account));
            }
        }
        return found;
    }

    public Practice findByOrganizationIdentification(String idType, String identificationNumber, String directory) {
        Collection<Practice> found = findMultipleByOrganizationIdentification(idType, identificationNumber, directory);
        return found.isEmpty() ? null : found.iterator().next();
    }

    /**
     * Writes the master data of the logged-in practice: what the update carries replaces the stored
     * data, what it does not carry (its type, …) stays, and so does the number the platform gave it.
     */
    public Practice update(Practice practice) {
        String cgmUid = practice.getCgmUid() != null ? practice.getCgmUid() : practice.getId();
        PlatformData.Account account = data.findAccount(own(cgmUid));
        if (practice.getName() == null || practice.getName().trim().isEmpty()) {
            throw new BadArgumentException("A practice needs a name");
        }
        ObjectNode stored = mapping.valueToTree(account.masterData);
        mapping.<ObjectNode>valueToTree(practice).fields().forEachRemaining(field -> {
            if (!field.getValue().isNull()) {
                stored.set(field.getKey(), field.getValue());
            }
        });
        Practice updated = practice(stored, cgmUid);
        updated.setOrganizationIdentifications(withNumber(updated.getOrganizationIdentifications(), account.number));
        account.masterData = updated;
        account.name = updated.getName();
        return practice(account);
    }

    /** The identifications with the participant number the platform gave the organization (type cgmNr). */
    static Collection<OrganizationIdentification> withNumber(Collection<OrganizationIdentification> identifications, String number) {
        List<OrganizationIdentification> result = identifications != null ? new ArrayList<>(identifications) : new ArrayList<>();
        OrganizationIdentification cgmNr = result.stream().filter(i -> "cgmNr".equalsIgnoreCase(i.getType())).findFirst().orElseGet(() -> {
            OrganizationIdentification added = new OrganizationIdentification();
            added.setType("cgmNr");
            result.add(added);
            return added;
        });
        cgmNr.setIdentificationNumber(number);
        return result;
    }

    /** Whether a practice is listed in the directory under the id. */
    public boolean existsMatch(String directoryId, String directoryDiscriminator) {
        for (PlatformData.Account account : data.accounts.values()) {
            if (account.masterData instanceof GenericOrganization && identifiedBy((GenericOrganization) account.masterData, directoryDiscriminator, directoryId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean identifiedBy(GenericOrganization organization, String idType, String number) {
        if (organization.getOrganizationIdentifications() == null || number == null) {
            return false;
        }
        for (OrganizationIdentification identification : organization.getOrganizationIdentifications()) {
            if (number.equals(identification.getIdentificationNumber()) && (idType == null || idType.equalsIgnoreCase(identification.getType()))) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the stored organization as a Practice. */
    private Practice practice(PlatformData.Account account) {
        return practice(mapping.valueToTree(account.masterData), account.participant.getId());
    }

    private Practice practice(ObjectNode tree, String cgmUid) {
        tree.put("@class", Practice.class.getName());
        Practice practice;
        try {
            practice = mapping.treeToValue(tree, Practice.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        practice.setId(cgmUid);
        practice.setCgmUid(cgmUid);
        return practice;
    }

    // endregion

    // region InstitutionAdminService

    public InstitutionConfig getInstitutionConfig(String institutionId) {
        InstitutionConfig config = configs.get(own(institutionId));
        if (config == null) {
            throw new InstitutionConfigNotFoundException("No configuration of institution " + institutionId);
        }
        return config;
    }

    public InstitutionConfig getInstitutionConfigWithSharedCalendar(String institutionId) {
        return getInstitutionConfig(institutionId);
    }

    public InstitutionConfig updateInstitutionConfig(String institutionId, InstitutionConfig institutionConfig) {
        InstitutionConfig config = getInstitutionConfig(institutionId);
        if (institutionConfig.getProperties() != null) {
            config.getProperties().putAll(institutionConfig.getProperties());
        }
        return config;
    }

    public InstitutionConfig createConfigForCurrentInstitution(Map<String, String> properties) {
        String practiceId = practice();
        InstitutionConfig config = configs.computeIfAbsent(practiceId, id -> {
            InstitutionConfig created = new InstitutionConfig();
            created.setId(UUID.randomUUID().toString());
            return created;
        });
        if (properties != null) {
            config.getProperties().putAll(properties);
        }
        return config;
    }

    public void setPatientIdentified(String patientId, boolean identified) {
        patient(patientId);
        Set<String> patients = this.identified.computeIfAbsent(practice(), id -> ConcurrentHashMap.newKeySet());
        if (identified) {
            patients.add(patientId);
        } else {
            patients.remove(patientId);
        }
    }

    public boolean isPatientIdentified(String patientId) {
        patient(patientId);
        return this.identified.getOrDefault(practice(), Set.of()).contains(patientId);
    }

    public Collection<PatientInstitutionData> findByCurrentInstitutionCgmUidIdentified(Boolean identified) {
        String practiceId = practice();
        Set<String> patients = this.identified.getOrDefault(practiceId, Set.of());
        List<PatientInstitutionData> found = new ArrayList<>();
        for (PlatformData.Account account : data.accounts.values()) {
            String patientId = account.participant.getId();
            if (practiceId.equals(account.practiceId) && account.masterData instanceof Patient
                && (identified == null || identified == patients.contains(patientId))) {
                PatientInstitutionData patient = new PatientInstitutionData();
                patient.setPatientUid(patientId);
                found.add(patient);
            }
        }
        return found;
    }

    public Collection<String> findIdentifiedByPatientInstitution(List<String> patientIds, String institutionId) {
        Set<String> patients = this.identified.getOrDefault(own(institutionId), Set.of());
        List<String> found = new ArrayList<>();
        for (String patientId : patientIds) {
            if (patients.contains(patientId)) {
                found.add(patientId);
            }
        }
        return found;
    }

    public void storePseudonym(String patientId, String institutionId, byte[] encryptedPseudonym) {
        patient(patientId);
        pseudonyms.put(own(institutionId) + "/" + patientId, encryptedPseudonym);
    }

    /** The logged-in patient grants the institution pseudonymous access to its data (Participant PatientService). */
    public void createPseudonymAccess(String institutionId) {
        String patientId = PlatformStandIn.call().requireSession().participantId();
        if (data.findAccount(institutionId) == null) {
            throw new BadArgumentException("Unknown institution " + institutionId);
        }
        pseudonymAccess.add(institutionId + "/" + patientId);
    }

    public byte[] findPatientPseudonym(String patientId) {
        return pseudonyms.get(practice() + "/" + patientId);
    }

    public Map<String, String> getParticipantSettings(String institutionId) {
        return new HashMap<>(settings.getOrDefault(own(institutionId), Map.of()));
    }

    public void updateParticipantSettings(String institutionId, Map<String, String> newSettings) {
        settings.computeIfAbsent(own(institutionId), id -> new ConcurrentHashMap<>()).putAll(newSettings);
    }

    // endregion

    // region MatchingRequestService: patients who asked the practice to match them with its records

    public void acceptMatchingRequests(Collection<String> patientIds) {
        answerMatchingRequests(patientIds, MatchingRequest.RequestState.ACCEPTED);
    }

    public void rejectMatchingRequests(Collection<String> patientIds) {
        answerMatchingRequests(patientIds, MatchingRequest.RequestState.REJECTED);
    }

    public Integer countPendingMatchingRequests(boolean toProcess) {
        return findPendingMatchingRequests().size();
    }

    public Collection<MatchingRequest> findPendingMatchingRequests() {
        String prefix = practice() + "/";
        List<MatchingRequest> pending = new ArrayList<>();
        matchingRequests.forEach((key, request) -> {
            if (key.startsWith(prefix) && request.getRequestState() == MatchingRequest.RequestState.OPEN) {
                pending.add(request);
            }
        });
        return pending;
    }

    private void answerMatchingRequests(Collection<String> patientIds, MatchingRequest.RequestState state) {
        String practiceId = practice();
        for (String patientId : patientIds) {
            MatchingRequest request = matchingRequests.get(practiceId + "/" + patientId);
            if (request != null && request.getRequestState() == MatchingRequest.RequestState.OPEN) {
                request.setRequestState(state);
            }
        }
    }

    // endregion

    // region AidAgencyService

    /** Whether the practice prints for each of its patients: its setting {@code printOption.<patient id>} (default false). */
    public Map<String, Boolean> getPrintOptionByPatientIds(Collection<String> patientIds, String institutionId) {
        Map<String, String> practiceSettings = settings.getOrDefault(own(institutionId), Map.of());
        Map<String, Boolean> options = new LinkedHashMap<>();
        for (String patientId : patientIds) {
            patient(patientId);
            options.put(patientId, Boolean.parseBoolean(practiceSettings.get("printOption." + patientId)));
        }
        return options;
    }

    // endregion

    // region ClaimService

    /** The claim and its type (without the credential's keys) of a valid credential. */
    public Claim findNormalizedClaim(String claim, String claimType) {
        PlatformData.Claimed claimed = data.findCredential(claim, claimType);
        if (claimed == null) {
            return null;
        }
        Claim found = new Claim();
        found.setClaim(claimed.credential.getClaim().toLowerCase());
        found.setClaimType(claimed.credential.getClaimType());
        return found;
    }

    public String findValidUsername(String participantId) {
        for (Credential credential : data.ownAccount(participantId).credentials) {
            if ("UN/PW".equals(credential.getClaimType()) && credential.isValid()) {
                return credential.getClaim();
            }
        }
        return null;
    }

    public Collection<String> findValidClaimTypes(String participantId) {
        List<String> types = new ArrayList<>();
        for (Credential credential : data.ownAccount(participantId).credentials) {
            if (credential.isValid() && !types.contains(credential.getClaimType())) {
                types.add(credential.getClaimType());
            }
        }
        return types;
    }

    // endregion

    // region MedicalAccessControlService

    /** The logged-in participant grants another access to its medical data. */
    public void grantAccess(String participantId, DateTime from, DateTime until, boolean read, boolean insert, boolean update) {
        String grantor = practice();
        if (data.findAccount(participantId) == null) {
            throw new ElementNotFoundException("No participant " + participantId);
        }
        Grant grant = new Grant();
        grant.from = from;
        grant.until = until;
        grant.read = read;
        grant.insert = insert;
        grant.update = update;
        grants.put(participantId + "/" + grantor, grant);
    }

    /** Whether the logged-in participant may add to each patient's medical data: a valid grant of the patient. */
    public Map<String, Boolean> insertAllowed(Collection<String> patientIds) {
        String grantee = practice();
        Map<String, Boolean> allowed = new LinkedHashMap<>();
        for (String patientId : patientIds) {
            Grant grant = grants.get(grantee + "/" + patientId);
            allowed.put(patientId, grant != null && grant.insert && grant.valid());
        }
        return allowed;
    }

    /** A one-page PDF stating the rights the patient granted the logged-in participant. */
    public byte[] getConsentPdf(String patientId) {
        String grantee = practice();
        PlatformData.Account patient = data.findAccount(patientId);
        Grant grant = grants.get(grantee + "/" + patientId);
        if (patient == null || grant == null) {
            throw new ElementNotFoundException("No consent of patient " + patientId);
        }
        String text = "Consent of " + patient.name + " for " + data.findAccount(grantee).name + ": read " + grant.read + ", insert " + grant.insert
            + ", update " + grant.update + (grant.until != null ? ", until " + grant.until.toLocalDate() : "");
        return pdf(text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"));
    }

    private static byte[] pdf(String line) {
        String stream = "BT /F1 11 Tf 50 780 Td (" + line + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(offset -> pdf.append(String.format("%010d 00000 n \n", offset)));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // endregion

    // region AppService

    /** The address of the app on this platform server, as the client called it. */
    public String getAppBaseUrlWithPurpose(String appId, String purpose) {
        if (appId == null || appId.trim().isEmpty()) {
            throw new BadArgumentException("No app id");
        }
        String host = PlatformStandIn.call().host;
        return "http://" + (host != null ? host : "localhost") + "/apps/" + appId + (purpose != null ? "/" + purpose : "") + "/";
    }

    // endregion

    // region MatchingRequests (stand-in only): a patient's app asks the practice for a match

    public String askForMatching(String practiceId, String patientId, String givenName, String familyName) {
        Profile profile = new Profile();
        profile.setGivenName(givenName);
        profile.setFamilyName(familyName);
        MatchingRequest request = new MatchingRequest();
        request.setId(UUID.randomUUID().toString());
        request.setInstitutionId(practiceId);
        request.setPatientUid(patientId);
        request.setPatientProfile(profile);
        request.setRequestState(MatchingRequest.RequestState.OPEN);
        matchingRequests.put(practiceId + "/" + patientId, request);
        return request.getId();
    }

    // endregion
}
