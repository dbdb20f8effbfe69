package com.jalmenex.life.account;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.SessionTransfer;
import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.common.dto.OneTimeLoginData;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.minetro.vitax.crypto.CryptoEngine;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The one-time login's session transfer: the credential of the current login, written as JSON and
 * encrypted for a one-time key (see LoginServiceImpl.createOneTimeLogin), and read back on the
 * receiving side with that key.
 */
public final class SessionTransferFactory {

    private static final JsonMapping MAPPER = new JsonMapping();

    private SessionTransferFactory() {
    }

    /** The serialized transfer of the shell's current login. */
    @Nonnull
    public static byte[] storeSessionTransfer(@Nonnull Shell shell, @Nullable Map<String, String> optionalData) {
        LoginState state = shell.getLoginState();
        if (state.getCredentialKey() == null && state.getProUserId() == null) {
            throw new NotLoggedInException();
        }
        SessionTransfer transfer = new SessionTransfer();
        transfer.setParticipantId(state.getParticipantId());
        transfer.setProUserId(state.getProUserId());
        transfer.setClaim(state.getClaim());
        transfer.setClaimType(state.getClaimType());
        if (state.getCredentialKey() != null) {
            transfer.setCredentialPrivateKey(state.getCredentialKey().getEncoded());
            transfer.setCredentialPrivateKeyFormat(state.getCredentialKey().getFormat());
        }
        transfer.setOptionalData(optionalData);
        try {
            return MAPPER.writeValueAsBytes(transfer);
        } catch (IOException e) {
            throw new IllegalStateException("Session transfer could not be written", e);
        }
    }

    /**
     * Decrypts a stored transfer with the raw one-time key: for "ECC" the scalar of a
     * brainpoolP256r1 key, for "AES" the AES key itself.
     */
    @Nonnull
    public static SessionTransfer create(@Nonnull byte[] rawPrivateKey, @Nonnull OneTimeLoginData encryptedSession, @Nonnull CryptoEngine crypt)
            throws GeneralSecurityException, IOException {
        byte[] serialized;
        if ("AES".equalsIgnoreCase(encryptedSession.getEncryptionAlgorithm())) {
            serialized = crypt.aesDecrypt(rawPrivateKey, encryptedSession.getEncryptedSession());
        } else {
            ECParameterSpec parameters = crypt.createECParameters("brainpoolP256r1");
            ECPrivateKey key = (ECPrivateKey) KeyFactory.getInstance("EC", new BouncyCastleProvider())
                .generatePrivate(new ECPrivateKeySpec(new BigInteger(rawPrivateKey), parameters));
            serialized = crypt.eciesDecrypt(key, encryptedSession.getEncryptedSession());
        }
        return MAPPER.readValue(serialized, SessionTransfer.class);
    }
}
