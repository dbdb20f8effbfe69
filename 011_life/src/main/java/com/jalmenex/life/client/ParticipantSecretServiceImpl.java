/*
 * Stores and reads participant secrets through the remote secret service, encrypting and
 * decrypting on the client. Each stored value is one tag byte followed by ciphertext. SYMMETRIC
 * marks a secret a participant keeps for itself under its symmetric root credential. FOR_RECIPIENT
 * marks a secret ECIES-encrypted for another participant's public key. findParticipantSecret
 * strips the tag and picks the matching decryption, so one read path opens both kinds.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.authentication.CredentialUtil;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Participant secrets, encrypted before they leave the client: a secret for oneself under the
 * symmetric root credential, a secret for another participant with ECIES for its public key. The
 * first byte of the stored value tells which.
 */
public class ParticipantSecretServiceImpl implements ParticipantSecretService {

    private static final byte SYMMETRIC = 1;
    private static final byte FOR_RECIPIENT = 2;

    private final Shell shell;
    private final com.jalmenex.life.participant.api.ParticipantSecretService remote;
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

    public ParticipantSecretServiceImpl(@Nonnull Shell shell, @Nonnull com.jalmenex.life.participant.api.ParticipantSecretService remote) {
        this.shell = shell;
        this.remote = remote;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Nullable
    @Override
    public byte[] findParticipantSecret(@Nonnull String type, @Nonnull String participantId) {
        byte[] stored = remote.findSecret(type, participantId);
        // A null or empty stored value means there is no secret.
        if (stored == null || stored.length == 0) {
            return null;
        }
        byte[] encrypted = Arrays.copyOfRange(stored, 1, stored.length);
        try {
            // Any tag other than SYMMETRIC is treated as a recipient secret and decrypted with the
            // private root credential.
            if (stored[0] == SYMMETRIC) {
                return crypt.aesDecrypt(symmetricRootCredential(), encrypted);
            }
            if (shell.getLoginState().getPrivateRC() == null) {
                throw new NotLoggedInException();
            }
            return crypt.eciesDecrypt(shell.getLoginState().getPrivateRC(), encrypted);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Participant secret " + type + " could not be opened", e);
        }
    }

    @Override
    public void storeParticipantSecret(@Nonnull String type, @Nonnull String participantId, @Nonnull byte[] secret) {
        try {
            // The recipient argument is null here, and the secret is stored under the given
            // participant id. storeParticipantSecretAsRecipient instead passes its recipient in
            // that position.
            remote.storeSecret(type, participantId, null, tagged(SYMMETRIC, crypt.aesEncrypt(symmetricRootCredential(), secret)));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Participant secret " + type + " could not be encrypted", e);
        }
    }

    @Override
    public void storeParticipantSecretAsRecipient(@Nonnull String type, @Nonnull String participantId, @Nonnull byte[] secret) {
        String ownId = shell.getLoginState().getParticipantId();
        if (ownId == null) {
            throw new NotLoggedInException();
        }
        try {
            // The secret is stored under the sender's own id with the recipient's id beside it, so
            // only the holder of the recipient's private root credential can open it. The public
            // key comes through the shell's cached participant service.
            Participant recipient = shell.getParticipantService().getParticipant(participantId);
            byte[] encrypted = crypt.eciesEncrypt(CredentialUtil.createPublicKey(recipient.getPublicKey(), recipient.getPublicKeyFormat()), secret);
            remote.storeSecret(type, ownId, participantId, tagged(FOR_RECIPIENT, encrypted));
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Participant secret " + type + " could not be encrypted", e);
        }
    }

    private byte[] symmetricRootCredential() {
        byte[] key = shell.getLoginState().getPrivateSymRC();
        if (key == null) {
            throw new NotLoggedInException();
        }
        return key;
    }

    /**
     * A 48-byte ciphertext, for example, becomes 49 bytes with the tag at index 0.
     */
    private static byte[] tagged(byte tag, byte[] encrypted) {
        byte[] result = new byte[encrypted.length + 1];
        result[0] = tag;
        System.arraycopy(encrypted, 0, result, 1, encrypted.length);
        return result;
    }
}
