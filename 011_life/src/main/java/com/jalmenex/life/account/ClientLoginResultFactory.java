package com.jalmenex.life.account;

import com.jalmenex.life.authentication.CredentialKeys;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.util.ClientLoginResult;
import com.jalmenex.life.client.util.LoginStateBuilder;
import com.jalmenex.life.security.dto.LoginResult;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPrivateKeySpec;

import javax.annotation.Nonnull;

/**
 * Turns a successful server login into the shell's login state.
 * <p>
 * The login result carries the participant's private root credential (PKCS#8), ECIES-encrypted for
 * the credential's key (the credential's intermediate private key). It is decrypted with the
 * credential key; the public root credential is derived from it, and the symmetric root credential
 * is an HMAC of the root key's encoding. When the server still asks for a second factor, only the
 * credential keys are kept, so that the two-factor login can finish the job.
 */
public final class ClientLoginResultFactory {

    static final byte[] SYMMETRIC_ROOT_CREDENTIAL_LABEL = "symmetric root credential".getBytes(StandardCharsets.UTF_8);

    private ClientLoginResultFactory() {
    }

    @Nonnull
    public static ClientLoginResult create(@Nonnull LoginResult loginResult, @Nonnull CredentialKeys credentialKeys,
                                           @Nonnull CryptoEngine crypt, @Nonnull Shell shell) throws AuthenticationException {
        ClientLoginResult result = new ClientLoginResult();
        result.setLastLogin(loginResult.getLastLogin());
        result.setWorkflowCheckFailed(loginResult.getWorkflowCheckFailed());
        result.setTwoFactorAuthRequired(loginResult.getTwoFactorAuthRequired());

        if (Boolean.TRUE.equals(loginResult.getTwoFactorAuthRequired()) || loginResult.getPrivateRootCredential() == null) {
            shell.setLoginContext(new LoginStateBuilder()
                .withLoginResult(loginResult)
                .withCredentials(loginResult.getCredentialId(), credentialKeys.getPrivateKey(), credentialKeys.getAuthenticationKey(),
                    credentialKeys.getDerivationKey(), null, null, null, loginResult.getDomainParameters())
                .build());
            return result;
        }

        try {
            byte[] rootKeyEncoded = crypt.eciesDecrypt(credentialKeys.getPrivateKey(), loginResult.getPrivateRootCredential());
            ECPrivateKey privateRC = (ECPrivateKey) crypt.createPrivateKey("EC", CryptoEngine.createKeySpec(rootKeyEncoded, "PKCS#8"));
            ECPublicKey publicRC = (ECPublicKey) crypt.createPublicKey(crypt.derivePublicKey(new ECPrivateKeySpec(privateRC.getS(), privateRC.getParams())));
            byte[] privateSymRC = crypt.hmac256(privateRC.getEncoded(), SYMMETRIC_ROOT_CREDENTIAL_LABEL);

            shell.setLoginContext(new LoginStateBuilder()
                .withLoginResult(loginResult)
                .withCredentials(loginResult.getCredentialId(), credentialKeys.getPrivateKey(), credentialKeys.getAuthenticationKey(),
                    credentialKeys.getDerivationKey(), privateSymRC, privateRC, publicRC, loginResult.getDomainParameters())
                .build());
            return result;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new AuthenticationException("The root credential could not be opened");
        }
    }
}
