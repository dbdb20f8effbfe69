/*
 * Stand-in for the documents server ([Server] Host), which can't be had here. The client reaches it
 * only over HTTPS (VxClient.updateDocuments, DocPortalAPI.speedTest), so this JDK HttpsServer answers
 * with its own certificate (stubs/src/main/resources/documents-stand-in.p12, CN=localhost, also valid
 * for 127.0.0.1). The client trusts it by the trust store documents-stand-in-trust.p12 (password
 * changeit), given with -Djavax.net.ssl.trustStore=... -Djavax.net.ssl.trustStorePassword=changeit.
 *   GET /ClientServices/documents?modifiedAfter=<ms>  a zip of the files under <folder>/documents
 *       changed after that time (entry time = the file's time in whole seconds; empty zip when none)
 *   GET /ClientServices/serveralive.txt               the file <folder>/serveralive.txt
 * Start (from the checkout): java -cp <classpath of stubs> com.minetro.vitax.stubs.documents.DocumentsServerStandIn
 * [port [folder]] (default 8094, documents-server), then set [Server] Host=127.0.0.1:8094.
 */
package com.minetro.vitax.stubs.documents;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DocumentsServerStandIn {

    private static final Logger LOG = Logger.getLogger(DocumentsServerStandIn.class.getName());

    public static final int DEFAULT_PORT = 8094;
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private final File folder;
    private final HttpsServer server;

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        DocumentsServerStandIn standIn = new DocumentsServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                new File(args.length > 1 ? args[1] : "documents-server"));
        standIn.start();
        LOG.info("Documents server stand-in listening (HTTPS) on port " + standIn.getPort() + ", serving " + standIn.folder.getAbsolutePath());
    }

    public DocumentsServerStandIn(int port, File folder) throws IOException, GeneralSecurityException {
        this.folder = folder;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = DocumentsServerStandIn.class.getResourceAsStream("/documents-stand-in.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ClientServices/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] content = null;
            if (path.equals("/ClientServices/documents")) {
                content = documentsAfter(modifiedAfter(exchange.getRequestURI().getRawQuery()));
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
            } else if (path.equals("/ClientServices/serveralive.txt") && new File(folder, "serveralive.txt").isFile()) {
                content = Files.readAllBytes(new File(folder, "serveralive.txt").toPath());
                exchange.getResponseHeaders().set("Content-Type", "text/plain");
            }
            if (content == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, content.length);
                exchange.getResponseBody().write(content);
            }
        } catch (RuntimeException e) {
            LOG.warning("Request failed: " + e);
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static long modifiedAfter(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("modifiedAfter=")) {
                    return Long.parseLong(pair.substring("modifiedAfter=".length()));
                }
            }
        }
        return 0;
    }

    private byte[] documentsAfter(long modifiedAfter) throws IOException {
        Path root = new File(folder, "documents").toPath();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (Files.isDirectory(root)) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(root)) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path file : files) {
                    // whole seconds, as the zip entry keeps them (the client sends back the newest entry time)
                    long time = Files.getLastModifiedTime(file).toMillis() / 1000 * 1000;
                    if (time > modifiedAfter) {
                        ZipEntry entry = new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/'));
                        entry.setLastModifiedTime(FileTime.fromMillis(time));
                        zip.putNextEntry(entry);
                        Files.copy(file, zip);
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }
}
