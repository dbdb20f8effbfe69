package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.common.exceptions.NotLoggedInException;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPrivateKey;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wraps payload keys with the keys of the shell's login: AES under the symmetric root credential
 * for the logged-in participant (owner key), ECIES for the public key of the other participant
 * (participant key). Unwrapping tries the participant key first: ECIES carries a MAC, so a key
 * wrapped for another participant fails reliably, while AES under the wrong root credential may
 * still unpad to a wrong key.
 */
public class InstitutionKeyHandler implements KeyHandler<AbstractEncrypted> {

    private final Shell shell;
    private final CryptoEngine crypt = CryptoEngine.getSoftwareCrypt();

    public InstitutionKeyHandler(@Nonnull Shell shell) {
        this.shell = shell;
    }

    @Override
    public void encryptKey(@Nonnull AbstractEncrypted encrypted, @Nonnull byte[] payloadKey, @Nullable Participant otherParticipant) throws GeneralSecurityException {
        byte[] symmetricRootCredential = shell.getLoginState().getPrivateSymRC();
        if (symmetricRootCredential == null) {
            throw new NotLoggedInException();
        }
        encrypted.setOwnerKey(crypt.aesEncrypt(symmetricRootCredential, payloadKey));
        if (otherParticipant != null && otherParticipant.getPublicKey() != null) {
            encrypted.setParticipantKey(crypt.eciesEncrypt(
                com.jalmenex.life.authentication.CredentialUtil.createPublicKey(otherParticipant.getPublicKey(), otherParticipant.getPublicKeyFormat()),
                payloadKey));
        }
    }

    @Nonnull
    @Override
    public byte[] decryptKey(@Nonnull AbstractEncrypted encrypted) throws GeneralSecurityException {
        byte[] symmetricRootCredential = shell.getLoginState().getPrivateSymRC();
        GeneralSecurityException failure = new GeneralSecurityException("No key of the envelope opens with this login");
        ECPrivateKey privateRootCredential = shell.getLoginState().getPrivateRC();
        if (encrypted.getParticipantKey() != null && privateRootCredential != null) {
            try {
                return crypt.eciesDecrypt(privateRootCredential, encrypted.getParticipantKey());
            } catch (GeneralSecurityException e) {
                failure = e;
            }
        }
        if (encrypted.getOwnerKey() != null && symmetricRootCredential != null) {
            return crypt.aesDecrypt(symmetricRootCredential, encrypted.getOwnerKey());
        }
        throw failure;
    }
}
