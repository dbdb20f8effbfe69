/*
 * Returns a byte range of a decrypted attachment. It finds the object's envelope through the
 * KeyExtractor, unwraps the envelope's payload key with the shell's login, fetches the encrypted
 * attachment over the RestClient, then decrypts it with AttachmentUtils before slicing. A missing
 * object or a 404 raises ElementNotFoundException, while other failed answers and key or IO errors
 * raise BadStateException.
 */
package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.AbstractEncrypted;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.restclient.HttpResult;
import com.jalmenex.life.restclient.RestClient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Downloads attachment content from the platform: GET {@code <server>/<module>/attachments/<object
 * id>/<attachment id>} answers the encrypted content, which opens with the payload key of the
 * object's envelope.
 */
public class DownloadServiceImpl {

    private final Shell shell;
    private final RestClient http;
    private final KeyExtractor keyExtractor;

    public DownloadServiceImpl(@Nonnull Shell shell, @Nonnull RestClient http, @Nonnull KeyExtractor keyExtractor) {
        this.shell = shell;
        this.http = http;
        this.keyExtractor = keyExtractor;
    }

    /**
     * Bytes {@code from} (inclusive) to {@code to} (exclusive, at most totalLength) of the decrypted
     * attachment content.
     */
    @Nonnull
    public byte[] getPartialDocumentContent(@Nonnull String module, @Nonnull String objectId, int from, int to, int totalLength, @Nonnull String attachmentId) {
        AbstractEncrypted envelope = keyExtractor.findEnvelope(objectId, shell);
        if (envelope == null) {
            throw new ElementNotFoundException("No object " + objectId + " in " + module);
        }
        try {
            // The key is opened before the request, so a login that cannot open the envelope fails
            // without downloading anything.
            byte[] key = new InstitutionKeyHandler(shell).decryptKey(envelope);
            HttpResult result = http.get("/" + module + "/attachments/" + objectId + "/" + attachmentId, null);
            // The 404 check comes before isSuccess so that a missing attachment is reported as not
            // found rather than as a bad state.
            if (result.getStatus() == 404) {
                throw new ElementNotFoundException("No attachment " + attachmentId + " of " + objectId);
            } else if (!result.isSuccess()) {
                throw new BadStateException("Download of attachment " + attachmentId + " answered " + result.getStatus());
            }
            byte[] content = AttachmentUtils.decryptContent(key, result.getContent());
            // For example, to=500 and totalLength=300 on 1000 bytes gives end=300. With
            // totalLength=0 only to and the content length apply, and 200 bytes of content cap end
            // at 200.
            int end = Math.min(Math.min(to, totalLength > 0 ? totalLength : to), content.length);
            // Clamping the start keeps it no greater than end, so for example from=400 with
            // end=200 returns an empty array.
            return Arrays.copyOfRange(content, Math.min(from, end), end);
        } catch (GeneralSecurityException e) {
            throw new BadStateException("The key of " + objectId + " could not be opened", e);
        } catch (IOException e) {
            throw new BadStateException("Download of attachment " + attachmentId + " failed", e);
        }
    }
}
