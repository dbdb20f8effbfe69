/*
 * Holds what a client shell knows about the current login: claim, credential keys, root
 * credentials, participant identity, roles, features, profile and ad hoc context, each filled
 * through setters, usually by LoginStateBuilder. Beside these plain fields it keeps a per-login
 * cache of patient pseudonyms, fetched from InstitutionAdminService and opened with the private
 * root credential on first use. isLoggedIn reads four of the fields to decide whether any kind of
 * login is present. Getters and setters hand over the stored references, so keys, arrays and
 * collections are shared with callers.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.util.adhoc.AdHocContext;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.participant.api.InstitutionAdminService;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.minetro.vitax.crypto.CryptoEngine;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.shared.cdm.Person;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Who is logged in to a shell and with which keys: the claim used, the credential keys, the root
 * credentials (private, public and symmetric) that open the participant's data, and the
 * participant's identity, roles and features. An empty state (no participant id) means logged out.
 * Built by {@link LoginStateBuilder}.
 */
public class LoginState {

    /**
     * Set together with claimType by the builder; withProUser fixes the type to "ProUser".
     */
    private String claim;
    private String claimType;
    private String credentialId;
    private ECPrivateKey credentialKey;
    private byte[] authenticationKey;
    private byte[] derivationKey;
    private byte[] privateSymRC;
    /**
     * The private root credential; getPatientPseudonymsCache decrypts pseudonyms with it, so it
     * has to be set before that method runs.
     */
    private ECPrivateKey privateRC;
    private ECPublicKey publicRC;
    private String domainParameters;
    private String participantId;
    private String participantNumber;
    private String participantName;
    private String proUserId;
    private UserType userType;
    /**
     * Both start as empty immutable sets, and the setters turn null into an empty set, so
     * getRoles, getFeatures and hasFeature never meet null.
     */
    private Collection<String> roles = Collections.emptySet();
    private Collection<String> features = Collections.emptySet();
    private String practiceGroupParentCgmId;
    private Person personalData;
    private Profile profile;
    private byte[] adminHash;
    private AdHocContext adHocContext;
    private DateTime lastLogin;
    /**
     * Keyed "projectId/patientId"; a ConcurrentHashMap lets several threads look up at once, but
     * it cannot hold null values, and a missing pseudonym is returned without being stored.
     */
    private final Map<String, byte[]> patientPseudonyms = new ConcurrentHashMap<>();

    public String getClaim() {
        return claim;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public ECPrivateKey getCredentialKey() {
        return credentialKey;
    }

    public void setCredentialKey(ECPrivateKey credentialKey) {
        this.credentialKey = credentialKey;
    }

    /**
     * Returns the stored array itself, so a caller that overwrites it changes the key held by this
     * state.
     */
    public byte[] getAuthenticationKey() {
        return authenticationKey;
    }

    public void setAuthenticationKey(byte[] authenticationKey) {
        this.authenticationKey = authenticationKey;
    }

    public byte[] getDerivationKey() {
        return derivationKey;
    }

    public void setDerivationKey(byte[] derivationKey) {
        this.derivationKey = derivationKey;
    }

    public byte[] getPrivateSymRC() {
        return privateSymRC;
    }

    public void setPrivateSymRC(byte[] privateSymRC) {
        this.privateSymRC = privateSymRC;
    }

    public ECPrivateKey getPrivateRC() {
        return privateRC;
    }

    public void setPrivateRC(ECPrivateKey privateRC) {
        this.privateRC = privateRC;
    }

    public ECPublicKey getPublicRC() {
        return publicRC;
    }

    public void setPublicRC(ECPublicKey publicRC) {
        this.publicRC = publicRC;
    }

    public String getDomainParameters() {
        return domainParameters;
    }

    public void setDomainParameters(String domainParameters) {
        this.domainParameters = domainParameters;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getParticipantNumber() {
        return participantNumber;
    }

    public void setParticipantNumber(String participantNumber) {
        this.participantNumber = participantNumber;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getProUserId() {
        return proUserId;
    }

    public void setProUserId(String proUserId) {
        this.proUserId = proUserId;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    /** Never null; empty when the server named no roles. */
    public Collection<String> getRoles() {
        // The live collection is returned; when it is the default empty set, adding to it throws
        // UnsupportedOperationException.
        return roles;
    }

    /**
     * Stores the given collection itself, not a copy.
     */
    public void setRoles(Collection<String> roles) {
        this.roles = roles != null ? roles : Collections.<String>emptySet();
    }

    public Collection<String> getFeatures() {
        return features;
    }

    public void setFeatures(Collection<String> features) {
        this.features = features != null ? features : Collections.<String>emptySet();
    }

    /**
     * A plain contains on the stored collection, so the match is exact and case-sensitive.
     */
    public boolean hasFeature(String feature) {
        return features.contains(feature);
    }

    public String getPracticeGroupParentCgmId() {
        return practiceGroupParentCgmId;
    }

    public void setPracticeGroupParentCgmId(String practiceGroupParentCgmId) {
        this.practiceGroupParentCgmId = practiceGroupParentCgmId;
    }

    public Person getPersonalData() {
        return personalData;
    }

    public void setPersonalData(Person personalData) {
        this.personalData = personalData;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public byte[] getAdminHash() {
        return adminHash;
    }

    public void setAdminHash(byte[] adminHash) {
        this.adminHash = adminHash;
    }

    public AdHocContext getAdHocContext() {
        return adHocContext;
    }

    public void setAdHocContext(AdHocContext adHocContext) {
        this.adHocContext = adHocContext;
    }

    public DateTime getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(DateTime lastLogin) {
        this.lastLogin = lastLogin;
    }

    /**
     * The pseudonym of a patient of the logged-in institution for a project. The institution
     * keeps it encrypted for its root credential at the platform; once opened it is cached for
     * the rest of this login.
     *
     * @return the pseudonym, or null when the institution has none for the patient
     */
    public byte[] getPatientPseudonymsCache(String projectId, String patientId, ServiceInformationService serviceInformationService,
                                            InstitutionAdminService institutionAdminService) {
        // Example: project "p1" and patient "42" give the key "p1/42".
        String cacheKey = projectId + "/" + patientId;
        byte[] pseudonym = patientPseudonyms.get(cacheKey);
        if (pseudonym == null) {
            // The fetch uses only the patient id; the project id only separates cache entries, so
            // each project pays one fetch and decrypt per patient.
            byte[] encrypted = institutionAdminService.findPatientPseudonym(patientId);
            if (encrypted == null) {
                return null;
            }
            try {
                pseudonym = CryptoEngine.getSoftwareCrypt().eciesDecrypt(privateRC, encrypted);
            } catch (GeneralSecurityException e) {
                // Nothing is stored when decryption fails, so a later call fetches and tries
                // again.
                throw new BadStateException("Pseudonym of patient " + patientId + " could not be opened", e);
            }
            // Two threads that miss at the same time both fetch and decrypt; the later put
            // replaces the earlier value.
            patientPseudonyms.put(cacheKey, pseudonym);
        }
        return pseudonym;
    }

    /** A participant is logged in, or an anonymous/ad hoc context is set. */
    public boolean isLoggedIn() {
        // Any one of the four fields is enough: a pro user with only proUserId set, or a state
        // with only a profile, counts as logged in.
        return participantId != null || proUserId != null || adHocContext != null || profile != null;
    }
}
