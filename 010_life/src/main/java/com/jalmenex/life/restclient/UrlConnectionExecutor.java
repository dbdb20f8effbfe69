/*
 * Sends GET and POST requests over HttpURLConnection and returns the status, body and headers as
 * an HttpResult. Both verbs open their connection through openConnection, which applies trust
 * settings on HTTPS and sets the timeout, and both finish in readResult. Pins and the timeout are
 * shared by all later requests, so pinCertificate and setConnectionTimeout affect only connections
 * opened after them.
 */
package com.jalmenex.life.restclient;

import com.jalmenex.life.ssl.DynamicTrustManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link HttpExecutor} on {@link HttpURLConnection}. HTTPS servers are checked with a
 * {@link DynamicTrustManager}, or with their pinned certificates; the host name check can be
 * switched off.
 */
public class UrlConnectionExecutor implements HttpExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(UrlConnectionExecutor.class);

    private final boolean verifyHostname;
    private final DynamicTrustManager trustManager = new DynamicTrustManager();
    private final Map<String, DynamicTrustManager> pinnedServers = new ConcurrentHashMap<>();
    /**
     * Milliseconds, used as both the connect and the read timeout, so 30000 allows 30 s for each;
     * in HttpURLConnection 0 means no limit.
     */
    private int connectionTimeout = 30000;

    public UrlConnectionExecutor(boolean verifyHostname) {
        this.verifyHostname = verifyHostname;
    }

    @Override
    public void setConnectionTimeout(int timeout) {
        this.connectionTimeout = timeout;
    }

    @Override
    public void pinCertificate(@Nonnull String server, @Nonnull Collection<byte[]> certificates) {
        try {
            DynamicTrustManager pinned = new DynamicTrustManager(false, false);
            pinned.addCertificates(certificates);
            // The map is written only after every certificate was added, so a failing certificate
            // leaves any earlier pin for the host in place, while a successful call replaces it.
            pinnedServers.put(hostOf(server), pinned);
        } catch (Exception e) {
            throw new IllegalArgumentException("Certificates could not be read", e);
        }
    }

    @Nonnull
    @Override
    public HttpResult get(@Nonnull String url, @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection con = openConnection(url);
        con.setRequestMethod("GET");
        setHeaders(con, headers);
        return readResult(con);
    }

    @Nonnull
    @Override
    public HttpResult post(@Nonnull String url, @Nonnull byte[] content, @Nonnull String contentType, @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection con = openConnection(url);
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", contentType);
        // Headers are set after Content-Type, so a Content-Type entry in the map replaces the
        // contentType argument.
        setHeaders(con, headers);
        // Sets Content-Length from the array and streams the body unbuffered; this must come
        // before getOutputStream, and the bytes written must match the length exactly.
        con.setFixedLengthStreamingMode(content.length);
        try (OutputStream out = con.getOutputStream()) {
            out.write(content);
        }
        return readResult(con);
    }

    /** Opens and configures the connection for one request. */
    protected HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection con = createConnection(url);
        if (con instanceof HttpsURLConnection) {
            DynamicTrustManager pinned = pinnedServers.get(hostOf(urlString));
            (pinned != null ? pinned : trustManager).configure(con);
            if (!verifyHostname) {
                ((HttpsURLConnection) con).setHostnameVerifier((hostname, session) -> true);
            }
        }
        con.setConnectTimeout(connectionTimeout);
        con.setReadTimeout(connectionTimeout);
        return con;
    }

    /**
     * A subclass that overrides this still has openConnection apply trust and timeout settings to
     * the connection it returns.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    private static void setHeaders(HttpURLConnection con, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Entries with null values are skipped, and a null map sends no extra headers.
                if (header.getValue() != null) {
                    con.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
    }

    private static HttpResult readResult(HttpURLConnection con) throws IOException {
        int status = con.getResponseCode();
        // For status 400 and above, getInputStream would throw, so the error stream is read
        // instead; it can be null, and the body then stays empty.
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        byte[] body = new byte[0];
        if (in != null) {
            try (InputStream stream = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = stream.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                body = buffer.toByteArray();
            }
        }
        LOG.trace("{} {} -> {}", con.getRequestMethod(), con.getURL(), status);
        // The header map is passed on as returned, including the null-key entry that
        // HttpURLConnection uses for the status line.
        return new HttpResult(status, body, con.getHeaderFields());
    }

    private static String hostOf(String server) {
        try {
            return new URL(server).getHost().toLowerCase();
        } catch (IOException e) {
            return server.toLowerCase();
        }
    }
}
