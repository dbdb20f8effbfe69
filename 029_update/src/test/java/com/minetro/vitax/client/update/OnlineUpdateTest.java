/*
 * Tests OnlineUpdate.compareVersions, the Verifier's check of a signature made with the test key,
 * and the Updater's removal of a download folder whose signature file is empty.
 */
package com.minetro.vitax.client.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnlineUpdateTest
{
    @TempDir
    File dir;

    @Test
    void versionsCompareByNumericParts()
    {
        // Results are exactly -1, 0 or 1, and a longer version with the same leading parts counts
        // as newer.
        assertEquals(0, OnlineUpdate.compareVersions("4.2.10", "4.2.10"));
        assertEquals(1, OnlineUpdate.compareVersions("4.2.10", "4.2.9"));
        assertEquals(-1, OnlineUpdate.compareVersions("4.2", "4.2.1"));
        assertEquals(1, OnlineUpdate.compareVersions("4.2.1", "4.2"));
        // Parts that are not numbers still give an order, here a before b.
        assertTrue(OnlineUpdate.compareVersions("4.2.a", "4.2.b") < 0);
    }

    @Test
    void signedUpdateIsVerifiedWithTheShippedKey() throws Exception
    {
        // The test key is the private half of OnlineUpdate.public.EC512.X.509.
        byte[] privateKey;
        try (InputStream in = getClass().getResourceAsStream("OnlineUpdate.private.EC512.PKCS8"))
        {
            privateKey = in.readAllBytes();
        }
        byte[] update = "Patch.zip content".getBytes(StandardCharsets.UTF_8);
        // Signs the bytes with SHA512withECDSA using the PKCS#8 key, an algorithm the Verifier
        // must accept.
        Signature signer = Signature.getInstance("SHA512withECDSA");
        signer.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
        signer.update(update);
        byte[] signature = signer.sign();

        assertTrue(new Verifier().verify(signature, new ByteArrayInputStream(update)));
        // Flipping the lowest bit of the first byte must make the same signature fail.
        update[0] ^= 1;
        assertFalse(new Verifier().verify(signature, new ByteArrayInputStream(update)));
    }

    @Test
    void downloadWithAnEmptySignatureIsDeletedToBeDownloadedAgain() throws Exception
    {
        File update = new File(dir, "updates/Test Client/9.9.9");
        update.mkdirs();
        // The download folder holds a one-byte Patch.zip, an empty Patch.zip.sig and an empty
        // completion.txt.
        Files.write(new File(update, "Patch.zip").toPath(), new byte[] { 1 });
        Files.write(new File(update, "Patch.zip.sig").toPath(), new byte[0]);
        Files.write(new File(update, "completion.txt").toPath(), new byte[0]);
        new Updater(dir, "Test Client", "1.0", null).run();
        // run must remove the whole version folder, not just the signature file.
        assertFalse(update.exists());
    }
}
