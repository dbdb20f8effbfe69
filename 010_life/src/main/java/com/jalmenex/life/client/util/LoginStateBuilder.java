/*
 * Fills one LoginState through chained with-methods, each writing a fixed group of fields, and
 * returns that same instance from build. Several groups overlap: the credential id and domain
 * parameters are written by withLoginResult and withCredentials, and the claim by withLoginResult,
 * withClaim and withProUser. The order of calls therefore decides which value stays, and the last
 * call wins. Fields that no call sets stay null, except roles and features, which default to empty
 * sets.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.util.adhoc.AdHocContext;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.security.dto.LoginResult;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Builds a {@link LoginState}. Each with-method sets its part; later calls override earlier ones.
 */
public class LoginStateBuilder {

    /**
     * Created once per builder and never replaced; build hands out this instance, so with-calls
     * made after build still change the state already returned.
     */
    private final LoginState state = new LoginState();

    /** Starts from a copy of the given state. */
    public LoginStateBuilder withLoginState(LoginState other) {
        // Copies every field by reference, so keys, arrays and collections are shared with the
        // source; the pseudonym cache is not carried over and starts empty.
        state.setClaim(other.getClaim());
        state.setClaimType(other.getClaimType());
        state.setCredentialId(other.getCredentialId());
        state.setCredentialKey(other.getCredentialKey());
        state.setAuthenticationKey(other.getAuthenticationKey());
        state.setDerivationKey(other.getDerivationKey());
        state.setPrivateSymRC(other.getPrivateSymRC());
        state.setPrivateRC(other.getPrivateRC());
        state.setPublicRC(other.getPublicRC());
        state.setDomainParameters(other.getDomainParameters());
        state.setParticipantId(other.getParticipantId());
        state.setParticipantNumber(other.getParticipantNumber());
        state.setParticipantName(other.getParticipantName());
        state.setProUserId(other.getProUserId());
        state.setUserType(other.getUserType());
        state.setRoles(other.getRoles());
        state.setFeatures(other.getFeatures());
        state.setPracticeGroupParentCgmId(other.getPracticeGroupParentCgmId());
        state.setPersonalData(other.getPersonalData());
        state.setProfile(other.getProfile());
        state.setAdminHash(other.getAdminHash());
        state.setAdHocContext(other.getAdHocContext());
        state.setLastLogin(other.getLastLogin());
        return this;
    }

    /** The participant, its roles, features and claim as the server reported them at login. */
    public LoginStateBuilder withLoginResult(LoginResult loginResult) {
        // Leaves the keys, the root credentials, proUserId, profile, admin hash and ad hoc context
        // untouched, so those keep whatever earlier calls set.
        state.setParticipantId(loginResult.getParticipantId());
        state.setParticipantNumber(loginResult.getParticipantNumber());
        state.setParticipantName(loginResult.getParticipantName());
        state.setUserType(loginResult.getUserType());
        // Roles are copied into a HashSet, which drops duplicates, and features into an ArrayList,
        // which keeps their order; both copies detach the state from the result's lists, and a
        // null list reaches the setter as null and becomes an empty set.
        state.setRoles(loginResult.getRoles() != null ? new HashSet<>(loginResult.getRoles()) : null);
        state.setFeatures(loginResult.getFeatures() != null ? new ArrayList<>(loginResult.getFeatures()) : null);
        state.setPracticeGroupParentCgmId(loginResult.getPracticeGroupParentCgmId());
        state.setPersonalData(loginResult.getPersonalData());
        state.setClaim(loginResult.getClaim());
        state.setClaimType(loginResult.getClaimType());
        // Overrides a credential id set by an earlier withCredentials; withCredentials has to come
        // after this call for its id to stay.
        state.setCredentialId(loginResult.getCredentialId());
        state.setDomainParameters(loginResult.getDomainParameters());
        state.setLastLogin(loginResult.getLastLogin());
        return this;
    }

    public LoginStateBuilder withCredentials(String credentialId, ECPrivateKey credentialKey, byte[] authenticationKey, byte[] derivationKey,
                                             byte[] privateSymRC, ECPrivateKey privateRC, ECPublicKey publicRC, String domainParameters) {
        state.setCredentialId(credentialId);
        state.setCredentialKey(credentialKey);
        state.setAuthenticationKey(authenticationKey);
        state.setDerivationKey(derivationKey);
        state.setPrivateSymRC(privateSymRC);
        state.setPrivateRC(privateRC);
        state.setPublicRC(publicRC);
        state.setDomainParameters(domainParameters);
        return this;
    }

    public LoginStateBuilder withParticipant(String participantId, String participantNumber, String participantName) {
        state.setParticipantId(participantId);
        state.setParticipantNumber(participantNumber);
        state.setParticipantName(participantName);
        return this;
    }

    public LoginStateBuilder withClaim(String claim, String claimType) {
        state.setClaim(claim);
        state.setClaimType(claimType);
        return this;
    }

    public LoginStateBuilder withAdminHash(byte[] adminHash) {
        state.setAdminHash(adminHash);
        return this;
    }

    /** A pro user, logged in with its own credential but not yet into an institution. */
    public LoginStateBuilder withProUser(String proUserId, String claim, ECPrivateKey credentialKey, byte[] authenticationKey, byte[] derivationKey) {
        // Sets no participant and no credential id; the claim type is forced to "ProUser" even
        // when withClaim set another.
        state.setProUserId(proUserId);
        state.setClaim(claim);
        state.setClaimType("ProUser");
        state.setCredentialKey(credentialKey);
        state.setAuthenticationKey(authenticationKey);
        state.setDerivationKey(derivationKey);
        return this;
    }

    public LoginStateBuilder withProfile(Profile profile) {
        state.setProfile(profile);
        return this;
    }

    public LoginStateBuilder withAdHocContext(AdHocContext adHocContext) {
        state.setAdHocContext(adHocContext);
        return this;
    }

    public LoginStateBuilder withUserType(UserType userType) {
        state.setUserType(userType);
        return this;
    }

    /**
     * Repeated calls return the same object.
     */
    public LoginState build() {
        return state;
    }
}
