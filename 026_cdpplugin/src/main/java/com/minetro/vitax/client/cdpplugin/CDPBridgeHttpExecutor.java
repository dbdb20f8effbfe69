/*
 * Opens HTTP connections for the bridge on top of UrlConnectionExecutor, adding trust handling and
 * fixed timeouts. When SSL verification is on, the constructor first copies a truststore bundled
 * on the classpath to a temporary file and registers it with a DynamicTrustManager, before any
 * connection exists. Each openConnection then applies one of two prepared trust managers to HTTPS
 * connections, based on flags fixed at construction. It also sets one-minute connect and read
 * timeouts on every connection.
 */
package com.minetro.vitax.client.cdpplugin;

import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.jalmenex.life.ssl.AcceptAllTrustManager;
import com.jalmenex.life.ssl.DynamicTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CDPBridgeHttpExecutor extends UrlConnectionExecutor {

    private static final Logger LOGGER = LoggerFactory.getLogger(CDPBridgeHttpExecutor.class);

    private final boolean verifySsl;
    private final boolean verifyHostname;

    private final AcceptAllTrustManager acceptAllTrustManager;
    private final DynamicTrustManager defaultTrustManager;

    /**
     * Package-private, so instances are created only within this package; with verifySsl true, any
     * failure loading the truststore surfaces here as an IllegalStateException.
     */
    CDPBridgeHttpExecutor(boolean verifySsl, boolean verifyHostname) {
        super(verifySsl);
        this.verifySsl = verifySsl;
        this.verifyHostname = verifyHostname;
        this.acceptAllTrustManager = new AcceptAllTrustManager();
        this.defaultTrustManager = new DynamicTrustManager(true, false);

        configureTrustManager();
    }

    @Override
    public void pinCertificate(@Nonnull String server, @Nonnull Collection<byte[]> certificates) {
        // Pinning is refused with an unchecked exception, so callers of the base class method must
        // not rely on it with this executor.
        throw new UnsupportedOperationException("Pinning certificates is not supported");
    }

    @Override
    protected HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection con = createConnection(url);

        if (con != null && con instanceof HttpsURLConnection) {
            if (verifySsl) {
                defaultTrustManager.configure(con);
                if (!verifyHostname) {
                    HttpsURLConnection httpsCon = (HttpsURLConnection) con;
                    httpsCon.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                }
            } else {
                acceptAllTrustManager.configure(con);
            }
        }

        // Set long timeout
        con.setConnectTimeout(60000);
        // With 60000 ms for each, a stalled read fails after one minute, the same limit as
        // connecting; plain HTTP connections receive both values too.
        con.setReadTimeout(60000);

        return con;
    }

    private void configureTrustManager() {
        if (verifySsl) {
            Path tempTruststore = null;

            try {
                // The resource is copied to a file because addTrustStore takes a File;
                // REPLACE_EXISTING is required since createTempFile has already created an empty
                // file at that path, and copying without it would throw
                // FileAlreadyExistsException.
                tempTruststore = Files.createTempFile("life-cdp-plugin", ".truststore");
                try (InputStream truststoreStream = getClass().getClassLoader().getResourceAsStream("life-cdp-plugin.truststore")) {
                    Files.copy(truststoreStream, tempTruststore,
                            StandardCopyOption.REPLACE_EXISTING);
                }
                defaultTrustManager.addTrustStore(tempTruststore.toFile(), "TRUSTSTORE_PASSWORD");
            } catch (Exception e) {
                LOGGER.error("Could not add trust store", e);
                // Rethrowing makes construction fail, so no executor exists whose verifying trust
                // manager lacks the bundled truststore.
                throw new IllegalStateException(e);
            } finally {
                try {
                    if (tempTruststore != null) {
                        // deleteOnExit only schedules removal at JVM shutdown, so the file stays
                        // in place for the rest of the run.
                        tempTruststore.toFile().deleteOnExit();
                    }
                } catch (Exception e) {
                    LOGGER.warn("Could not delete temporary truststore " + tempTruststore + " - this is no major error", e);
                }
            }
        }
    }
}
