/*
 * Zips a patch into a served folder, serves it through UpdateServerStandIn signed with the test
 * private key, and runs the real OnlineUpdate check and Updater against it. The check must find
 * nothing for a client already at 9.9.9 and must report 9.9.9 for one at 1.0. The Updater's
 * installer declines setup files and records restarts; the Updater must unpack the patch below the
 * application folder and ask for a restart.
 */
package com.minetro.vitax.client.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.stubs.update.UpdateServerStandIn;
import com.minetro.vitax.util.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** OnlineUpdate and Updater against the update server stand-in (stubs), which signs with the test key. */
class OnlineUpdateStandInTest
{
    @TempDir
    File dir;

    @Test
    void newerSignedPatchIsDownloadedVerifiedAndInstalled() throws Exception
    {
        // The folders below served are named after the client and the version that is offered.
        File served = new File(dir, "served/Test Client/9.9.9");
        served.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "Patch.zip"))))
        {
            zip.putNextEntry(new ZipEntry("lib/patched.txt"));
            zip.write("patched".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        byte[] privateKey;
        try (InputStream in = getClass().getResourceAsStream("OnlineUpdate.private.EC512.PKCS8"))
        {
            privateKey = in.readAllBytes();
        }
        UpdateServerStandIn server = new UpdateServerStandIn(0, new File(dir, "served"), privateKey);
        server.start();
        try
        {
            File application = new File(dir, "application");
            String url = "http://127.0.0.1:" + server.getPort() + "/online-update/get?currentVersion=1.0&platform=" + Platform.getPlatform().name();
            // Same URL, but with the version argument at 9.9.9 no update is reported, because the
            // served version is not newer.
            assertNull(OnlineUpdate.checkForUpdates(null, url, null, "Test Client", "9.9.9", true, new File(application, "updates")));
            assertEquals("9.9.9", OnlineUpdate.checkForUpdates(null, url, null, "Test Client", "1.0", true, new File(application, "updates")));

            AtomicBoolean restarted = new AtomicBoolean();
            new Updater(application, "Test Client", "1.0", new SetupInstaller()
            {
                @Override
                public boolean install(File setupFile)
                {
                    return false;
                }

                @Override
                public void restart()
                {
                    restarted.set(true);
                }
            }).run();
            assertTrue(restarted.get());
            // The entry lib/patched.txt from Patch.zip must appear below application/patches/9.9.9
            // with its text intact.
            assertEquals("patched", new String(Files.readAllBytes(new File(application, "patches/9.9.9/lib/patched.txt").toPath()), StandardCharsets.UTF_8));
        }
        finally
        {
            // This sits in finally, so the server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
