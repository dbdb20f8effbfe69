/*
 * Stand-in for the update server ([Server] Host), so the project's OnlineUpdate and Updater (029) can
 * run here. It serves the updates in a folder laid out as <folder>/<product>/<version>/<file> (one
 * file per version, e.g. Patch.zip or Setup.exe):
 *   GET /online-update/get?platform=<OS>&...                 the update list as INI, one category per
 *       product and version with Product, Version, Platform (the one asked for), Source and URL
 *   GET /online-update/files/<product>/<version>/<file>      the file
 *   GET /online-update/files/<product>/<version>/<file>.sig  its SHA512withECDSA signature, hex on one
 *       line, made with the private half of 029's OnlineUpdate.public.EC512.X.509 (a PKCS#8 file)
 * The client asks https://<[Server] Host>/online-update/get unless [Client] CustomUpdateURL is set, so
 * point that at this plain HTTP server: CustomUpdateURL=http://localhost:8093/online-update/get
 * Start (from the checkout): java -cp <classpath of stubs> com.minetro.vitax.stubs.update.UpdateServerStandIn
 * [port [folder [private key file]]] (default 8093, updates,
 * 029_update/src/test/resources/com/minetro/vitax/client/update/OnlineUpdate.private.EC512.PKCS8).
 */
package com.minetro.vitax.stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.logging.Logger;

public class UpdateServerStandIn {

    private static final Logger LOG = Logger.getLogger(UpdateServerStandIn.class.getName());

    public static final int DEFAULT_PORT = 8093;
    public static final String DEFAULT_KEY = "029_update/src/test/resources/com/minetro/vitax/client/update/OnlineUpdate.private.EC512.PKCS8";

    private static final String LIST = "/online-update/get";
    private static final String FILES = "/online-update/files/";

    private final File folder;
    private final PrivateKey signingKey;
    private final HttpServer server;

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        UpdateServerStandIn standIn = new UpdateServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                new File(args.length > 1 ? args[1] : "updates"), Files.readAllBytes(new File(args.length > 2 ? args[2] : DEFAULT_KEY).toPath()));
        standIn.start();
        LOG.info("Update server stand-in listening on port " + standIn.getPort() + ", serving " + standIn.folder.getAbsolutePath());
    }

    public UpdateServerStandIn(int port, File folder, byte[] pkcs8SigningKey) throws IOException, GeneralSecurityException {
        this.folder = folder;
        this.signingKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8SigningKey));
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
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
            if (path.equals(LIST)) {
                content = list(exchange).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith(FILES) && !path.contains("..")) {
                File file = new File(folder, path.substring(FILES.length()));
                if (file.isFile()) {
                    content = Files.readAllBytes(file.toPath());
                } else if (path.endsWith(".sig") && new File(file.getPath().replaceFirst("\\.sig$", "")).isFile()) {
                    content = sign(new File(file.getPath().replaceFirst("\\.sig$", ""))).getBytes(StandardCharsets.US_ASCII);
                }
            }
            exchange.sendResponseHeaders(content != null ? 200 : 404, content != null && content.length > 0 ? content.length : -1);
            if (content != null && content.length > 0) {
                exchange.getResponseBody().write(content);
            }
        } catch (Exception exn) {
            LOG.warning("Failed to answer " + exchange.getRequestURI() + ": " + exn);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private String list(HttpExchange exchange) throws URISyntaxException {
        String platform = "";
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query != null ? query.split("&") : new String[0]) {
            if (parameter.startsWith("platform=")) {
                platform = parameter.substring("platform=".length());
            }
        }
        StringBuilder ini = new StringBuilder();
        for (File product : listSorted(folder)) {
            for (File version : listSorted(product)) {
                for (File file : listSorted(version)) {
                    if (file.isFile() && !file.getName().endsWith(".sig")) {
                        String url = new URI("http", exchange.getRequestHeaders().getFirst("Host"),
                                FILES + product.getName() + "/" + version.getName() + "/" + file.getName(), null, null).toASCIIString();
                        ini.append('[').append(product.getName()).append(' ').append(version.getName()).append("]\n")
                                .append("Product=").append(product.getName()).append('\n')
                                .append("Version=").append(version.getName()).append('\n')
                                .append("Platform=").append(platform).append('\n')
                                .append("Source=update server stand-in\n")
                                .append("URL=").append(url).append("\n\n");
                        break;
                    }
                }
            }
        }
        return ini.toString();
    }

    private String sign(File file) throws IOException, GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA512withECDSA");
        signer.initSign(signingKey);
        signer.update(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : signer.sign()) {
            hex.append(String.format("%02x", b));
        }
        return hex.append('\n').toString();
    }

    private static File[] listSorted(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
