package com.jalmenex.life.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A trust manager that accepts a server when any of its sources trusts it: the Java default trust
 * store, the operating system's root store (Windows only) and every trust store or certificate
 * added at run time.
 */
public class DynamicTrustManager implements X509TrustManager {

    private static final Logger LOG = LoggerFactory.getLogger(DynamicTrustManager.class);

    private final List<X509TrustManager> delegates = new CopyOnWriteArrayList<>();

    /** Trusts the Java default trust store and the operating system's root store. */
    public DynamicTrustManager() {
        this(true, true);
    }

    /**
     * @param useJavaTrustStore   include the trust store of the running Java
     * @param useSystemTrustStore include the root store of the operating system, where there is one
     */
    public DynamicTrustManager(boolean useJavaTrustStore, boolean useSystemTrustStore) {
        if (useJavaTrustStore) {
            addKeyStore(null);
        }
        if (useSystemTrustStore && System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            try {
                KeyStore windowsRoot = KeyStore.getInstance("Windows-ROOT");
                windowsRoot.load(null, null);
                addKeyStore(windowsRoot);
            } catch (GeneralSecurityException | IOException e) {
                LOG.debug("Windows root store not available", e);
            }
        }
    }

    /** Adds the certificates of a JKS or PKCS#12 trust store file. */
    public void addTrustStore(File file, String password) throws GeneralSecurityException, IOException {
        KeyStore keyStore;
        try {
            keyStore = load(file, password, KeyStore.getDefaultType());
        } catch (IOException e) {
            keyStore = load(file, password, "JKS");
        }
        addKeyStore(keyStore);
    }

    /** Adds DER or PEM encoded certificates. */
    public void addCertificates(Collection<byte[]> certificates) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        int i = 0;
        for (byte[] certificate : certificates) {
            keyStore.setCertificateEntry("cert" + (i++), factory.generateCertificate(new ByteArrayInputStream(certificate)));
        }
        addKeyStore(keyStore);
    }

    private static KeyStore load(File file, String password, String type) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(type);
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password != null ? password.toCharArray() : null);
        }
        return keyStore;
    }

    private void addKeyStore(KeyStore keyStore) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    delegates.add((X509TrustManager) tm);
                }
            }
        } catch (GeneralSecurityException e) {
            LOG.warn("Trust store could not be added", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = new CertificateException("No trust source configured");
        for (X509TrustManager delegate : delegates) {
            try {
                delegate.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = new CertificateException("No trust source configured");
        for (X509TrustManager delegate : delegates) {
            try {
                delegate.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager delegate : delegates) {
            for (X509Certificate c : delegate.getAcceptedIssuers()) {
                issuers.add(c);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }

    /** A TLS context that checks servers with this trust manager. */
    public SSLContext createContext() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{this}, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }

    /** Makes an HTTPS connection check its server with this trust manager; other connections are left alone. */
    public void configure(HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(createContext().getSocketFactory());
        }
    }
}
