package com.jalmenex.life.client.util;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.minetro.vitax.crypto.CryptoEngine;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Attachments travel beside their encrypted payload: the payload keeps name, type, size and
 * internal id, the content goes separately, AES-encrypted under the payload's key.
 */
public final class AttachmentUtils {

    private AttachmentUtils() {
    }

    /**
     * Moves the content of each attachment into a separate encrypted-attachment object (still
     * plain; see {@link #encryptContent}). Attachments without an internal id get one.
     */
    public static List<AttachmentFileEncrypted> extractAttachments(Collection<AttachmentFile> attachments) {
        List<AttachmentFileEncrypted> result = new ArrayList<>();
        for (AttachmentFile attachment : attachments) {
            if (attachment.getInternalId() == null) {
                attachment.setInternalId(UUID.randomUUID().toString());
            }
            AttachmentFileEncrypted encrypted = new AttachmentFileEncrypted();
            encrypted.setInternalId(attachment.getInternalId());
            encrypted.setName(attachment.getName());
            encrypted.setMimetype(attachment.getMimetype());
            encrypted.setContent(attachment.getContent());
            if (attachment.getContent() != null) {
                attachment.setContentSize(attachment.getContent().length);
            }
            encrypted.setContentSize(attachment.getContentSize());
            attachment.setContent(null);
            result.add(encrypted);
        }
        return result;
    }

    public static byte[] encryptContent(byte[] key, byte[] content) {
        try {
            return CryptoEngine.getSoftwareCrypt().aesEncrypt(key, content);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Failed to encrypt attachment", e);
        }
    }

    public static byte[] decryptContent(byte[] key, byte[] content) {
        try {
            return CryptoEngine.getSoftwareCrypt().aesDecrypt(key, content);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("Failed to decrypt attachment", e);
        }
    }
}
