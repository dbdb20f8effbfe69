package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.pki.dto.ParticipantType;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.dto.RegistrationResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.security.exceptions.ClaimExistsException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's Security module (AuthenticationService, AccountService): registration
 * of institutions and doctors with their credentials, and login by challenge and signature as the
 * SDK's CredentialUtil answers it (HMAC with the credential's authentication key, else ECDSA with
 * its public key).
 */
class SecurityStandIn {

    private final PlatformData data;
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

    SecurityStandIn(PlatformData data) {
        this.data = data;
    }

    // region AuthenticationService

    public String getVersion() {
        return "platform-stand-in";
    }

    public AuthToken requestChallengeExtended(String claim, String claimType, int version) {
        AuthToken token = new AuthToken();
        token.setChallenge(crypt.random(32));
        PlatformData.Claimed claimed = data.findCredential(claim, claimType);
        // an unknown claim gets a challenge as well, which no signature answers
        if (claimed != null) {
            Credential credential = claimed.credential;
            if (version >= 1 && credential.getSalt() != null) {
                token.setSalt(credential.getSalt());
                token.setIterations(credential.getIterations());
            }
            token.setKeyDerivation(credential.getKeyDerivation());
            token.setPublicKeyParameters(credential.getPublicKeyParameters());
            data.putChallenge(token.getChallenge(), claimed);
        }
        return token;
    }

    public AuthToken requestChallenge(String claim, String claimType) {
        return requestChallengeExtended(claim, claimType, 0);
    }

    public AuthToken requestFullChallenge(AuthToken signedToken) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        Credential credential = claimed.credential;
        AuthToken token = requestChallengeExtended(credential.getClaim(), credential.getClaimType(), 1);
        token.setKeyDerivationSecret(credential.getKeyDerivationSecret());
        token.setKeyDerivationSecretFormat(credential.getKeyDerivationSecretFormat());
        token.setIntermediatePrivateKey(credential.getIntermediatePrivateKey());
        token.setIntermediatePrivateKeyFormat(credential.getIntermediatePrivateKeyFormat());
        token.setPublicKey(credential.getPublicKey());
        token.setPublicKeyFormat(credential.getPublicKeyFormat());
        return token;
    }

    public LoginResult login(String claim, String claimType, AuthToken signedToken) throws AuthenticationException {
        PlatformData.Claimed claimed = verify(signedToken);
        Credential credential = claimed.credential;
        if (!credential.getClaimType().equals(claimType) || (claim != null && !claim.equalsIgnoreCase(credential.getClaim()))) {
            throw new AuthenticationException("Invalid credentials");
        }
        PlatformData.Account account = claimed.account;
        LoginResult result = new LoginResult();
        result.setParticipantId(account.participant.getId());
        result.setParticipantNumber(account.number);
        result.setParticipantName(account.name);
        result.setUserType(account.userType);
        result.setRoles(Collections.<String>emptyList());
        result.setFeatures(Collections.<String>emptyList());
        result.setClaim(credential.getClaim());
        result.setClaimType(credential.getClaimType());
        result.setCredentialId(credential.getId());
        result.setKeyDerivation(credential.getKeyDerivation());
        result.setPrivateRootCredential(credential.getIntermediatePrivateKey());
        result.setDomainParameters(account.participant.getPublicKeyParameters());
        if (account.masterData instanceof Hcp) {
            result.setPersonalData(((Hcp) account.masterData).getPersonalData());
        }
        result.setLastLogin(account.lastLogin);
        account.lastLogin = DateTime.now();
        PlatformStandIn.Call call = PlatformStandIn.call();
        if (call.session != null) {
            data.closeSession(call.session);
        }
        call.setSession(data.openSession(account, credential));
        return result;
    }

    public void logout() {
        PlatformStandIn.Call call = PlatformStandIn.call();
        if (call.session != null) {
            data.closeSession(call.session);
            call.setSession(null);
        }
    }

    public boolean verifyAuthorization(AuthToken signedToken, String purpose) {
        try {
            verify(signedToken);
            return true;
        } catch (AuthenticationException e) {
            return false;
        }
    }

    public DateTime getLastLogin(String participantId, Object credentialId, Object claimType, Object appId) {
        PlatformData.Account account = participantId != null ? data.findAccount(participantId) : PlatformStandIn.call().requireSession().account;
        return account != null ? account.lastLogin : null;
    }

    public boolean credentialExists(String claimType) {
        for (Credential credential : PlatformStandIn.call().requireSession().account.credentials) {
            if (credential.getClaimType().equals(claimType) && credential.isValid()) {
                return true;
            }
        }
        return false;
    }

    /** The credential whose challenge the token answers with a valid signature. */
    private PlatformData.Claimed verify(AuthToken token) throws AuthenticationException {
        PlatformData.Claimed claimed = token != null ? data.takeChallenge(token.getChallenge()) : null;
        if (claimed != null && token.getSignature() != null) {
            Credential credential = claimed.credential;
            try {
                if (credential.getAuthenticationKey() != null && token.getSalt() != null && MessageDigest.isEqual(token.getSignature(),
                    crypt.hmac256(credential.getAuthenticationKey(), token.getChallenge(), token.getSalt(), credential.getAuthenticationKey()))) {
                    return claimed;
                }
                ECPublicKey publicKey = (ECPublicKey) crypt.createPublicKey("EC", CryptoEngine.createKeySpec(credential.getPublicKey(), credential.getPublicKeyFormat()));
                if (token.getSalt() != null && crypt.ecdsaVerify(token.getSignature(), publicKey, token.getChallenge(), token.getSalt())) {
                    return claimed;
                }
            } catch (GeneralSecurityException | RuntimeException e) {
                // not a valid signature
            }
        }
        throw new AuthenticationException("Invalid credentials");
    }

    // endregion

    // region AccountService

    public RegistrationResult registerInstitution(GenericOrganization organization, Participant participant, Object registrationData, List<Credential> credentials) {
        participant.setType(ParticipantType.I);
        PlatformData.Account account = data.register(participant, UserType.PRACTICE, organization.getName(), organization, credentials);
        organization.setId(account.participant.getId());
        organization.setCgmUid(account.participant.getId());
        return result(account);
    }

    public RegistrationResult registerExtendedHcp(Hcp hcp, Participant participant, Object registrationData, List<Credential> credentials) throws ClaimExistsException {
        synchronized (data) {
            for (Credential credential : credentials) {
                if (data.claimExists(credential.getClaim(), credential.getClaimType())) {
                    throw new ClaimExistsException(credential.getClaim());
                }
            }
            participant.setType(ParticipantType.D);
            String name = hcp.getPersonalData() != null ? hcp.getPersonalData().getGivenName() + " " + hcp.getPersonalData().getFamilyName() : null;
            PlatformData.Account account = data.register(participant, UserType.HCP, name, hcp, credentials);
            hcp.setCgmId(account.participant.getId());
            hcp.setCgmNumber(account.number);
            return result(account);
        }
    }

    private static RegistrationResult result(PlatformData.Account account) {
        RegistrationResult result = new RegistrationResult();
        result.setCgmId(account.participant.getId());
        result.setCgmNumber(account.number);
        return result;
    }

    // endregion
}
