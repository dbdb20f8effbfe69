/*
 * Tests a password login end to end against an in-memory authentication platform. A credential is
 * made from a password and a fresh EC root key on one curve; the platform hands out challenges for
 * it and verifies the signed answer. The login service must reject a wrong password. With the
 * right one, it must put the participant id, the root private key and the authentication key into
 * the shell's login state.
 */
package com.jalmenex.life.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.authentication.PrivateCredential;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.pki.dto.Credential;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.security.api.AuthenticationService;
import com.jalmenex.life.security.dto.AuthToken;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class LoginServiceImplTest {

    private static final String CURVE = "brainpoolP256r1";

    /** Answers challenges for the one stored credential and checks the SCRAM signature of a login, as the platform does. */
    private static AuthenticationService platform(Credential stored) {
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        // Any method other than the two handled below throws UnsupportedOperationException, so the
        // test also fails if the login service calls anything else on the platform.
        return (AuthenticationService) Proxy.newProxyInstance(LoginServiceImplTest.class.getClassLoader(), new Class<?>[]{AuthenticationService.class}, (p, method, args) -> {
            switch (method.getName()) {
                case "requestChallengeExtended": {
                    AuthToken challenge = new AuthToken();
                    // Each challenge is 32 fresh random bytes, sent along with the stored salt,
                    // iteration count, key derivation and public key parameters.
                    challenge.setChallenge(crypt.random(32));
                    challenge.setSalt(stored.getSalt());
                    challenge.setIterations(stored.getIterations());
                    challenge.setKeyDerivation(stored.getKeyDerivation());
                    challenge.setPublicKeyParameters(stored.getPublicKeyParameters());
                    return challenge;
                }
                case "login": {
                    // The third argument is the signed token. crypt.hmac256 is given the stored
                    // authentication key, the token's challenge and salt, and the key again, and
                    // any mismatch with the token's signature throws AuthenticationException.
                    AuthToken signed = (AuthToken) args[2];
                    byte[] expected = crypt.hmac256(stored.getAuthenticationKey(), signed.getChallenge(), signed.getSalt(), stored.getAuthenticationKey());
                    if (!Arrays.equals(expected, signed.getSignature())) {
                        throw new AuthenticationException("Invalid credentials");
                    }
                    LoginResult result = new LoginResult();
                    result.setParticipantId("practice-1");
                    result.setUserType(UserType.PRACTICE);
                    result.setClaim(stored.getClaim());
                    result.setClaimType(stored.getClaimType());
                    result.setCredentialId("credential-1");
                    result.setKeyDerivation(stored.getKeyDerivation());
                    // The stored intermediate private key is returned as the private root
                    // credential, with the curve name as domain parameters. The test later expects
                    // the shell to hold the original root private key.
                    result.setPrivateRootCredential(stored.getIntermediatePrivateKey());
                    result.setDomainParameters(CURVE);
                    return result;
                }
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    @Test
    void passwordLoginSignsTheChallengeAndOpensTheRootCredential() throws Exception {
        CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();
        KeyPair root = crypt.generateECKeyPair(crypt.createECParameters(CURVE));
        PrivateCredential credential = CredentialUtil.createPrivateCredential(CredentialData.password("alice", "secret"), (ECPrivateKey) root.getPrivate(), CURVE);

        Shell shell = new Shell(new UrlConnectionExecutor(true));
        LoginServiceImpl loginService = new LoginServiceImpl(shell, platform(credential.getPublicCredential()), null, null);

        // The only AuthenticationException the platform throws comes from the signature check;
        // afterwards the shell must still be logged out.
        assertThrows(AuthenticationException.class, () -> loginService.login("alice", "wrong"));
        assertFalse(shell.isLoggedIn());

        loginService.login("alice", "secret");
        assertEquals("practice-1", shell.getLoginState().getParticipantId());
        // The keys are compared by their private scalar S rather than as objects.
        assertEquals(((ECPrivateKey) root.getPrivate()).getS(), shell.getLoginState().getPrivateRC().getS());
        assertArrayEquals(credential.getAuthenticationKey(), shell.getLoginState().getAuthenticationKey());
    }
}
