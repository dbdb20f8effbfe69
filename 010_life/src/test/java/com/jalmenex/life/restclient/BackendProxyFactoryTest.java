/*
 * Runs BackendProxyFactory proxies against a JDK HttpServer on a loopback port, so a real HTTP
 * round trip exercises the client's wire format. The handlers read the JSON argument array, answer
 * with JSON written through the same RestClient mapping, and record the session header the client
 * sends. The first test covers a normal answer, an error body mapped back to its exception class,
 * and a session carried over to the next call. The second covers a list of nested DTOs and the
 * failure seen once the server has stopped.
 */
package com.jalmenex.life.restclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.contract.api.ContractService;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.jalmenex.life.participant.api.InstitutionAdminService;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.CommunicationException;

import org.junit.jupiter.api.Test;

class BackendProxyFactoryTest {

    @Test
    void proxyCallRoundTripsAsJsonAndMapsErrors() throws Exception {
        RestClient restClient = new RestClient(new UrlConnectionExecutor(true));
        List<String> sessionHeaders = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // server URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The path is the group passed to createProxy followed by the interface's simple name,
        // with the method name after it, which the handler tests with endsWith.
        server.createContext("/Participant/InstitutionAdminService/", exchange -> {
            sessionHeaders.add(exchange.getRequestHeaders().getFirst(ClientSession.HEADER));
            // The arguments arrive as a JSON array, so args.get(0) is the first argument, for
            // example "inst-1".
            JsonNode args = restClient.getMapping().readTree(exchange.getRequestBody());
            byte[] body;
            int status;
            // Only getInstitutionConfig with an id other than "unknown" succeeds; every other
            // request gets the 404 error body.
            if (exchange.getRequestURI().getPath().endsWith("/getInstitutionConfig") && !"unknown".equals(args.get(0).asText())) {
                InstitutionConfig config = new InstitutionConfig();
                config.setId(args.get(0).asText());
                config.getProperties().put("website", "https://example.invalid");
                body = restClient.getMapping().writeValueAsBytes(config);
                status = 200;
            } else {
                // The body names the exception's class and message, and the proxy is expected to
                // rethrow that class with that message, as asserted below.
                body = ("{\"exception\":\"" + ElementNotFoundException.class.getName() + "\",\"message\":\"no such institution\"}").getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            // The header is sent on success and error alike, so whichever call comes second
            // carries the session.
            exchange.getResponseHeaders().add(ClientSession.HEADER, "session-1");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            restClient.setServer("http://127.0.0.1:" + server.getAddress().getPort());
            restClient.setClientSession(new ClientSession());
            InstitutionAdminService service = new BackendProxyFactory(restClient).createProxy("Participant", InstitutionAdminService.class);

            InstitutionConfig config = service.getInstitutionConfig("inst-1");
            assertEquals("inst-1", config.getId());
            assertEquals("https://example.invalid", config.getProperties().get("website"));

            ElementNotFoundException error = assertThrows(ElementNotFoundException.class, () -> service.getInstitutionConfig("unknown"));
            assertEquals("no such institution", error.getMessage());

            // the session the server handed out with the first answer goes along with the next call
            assertNull(sessionHeaders.get(0));
            // Index 0 is the inst-1 call, made before any answer arrived; index 1 is the failing
            // call, made after the first response set the session.
            assertEquals("session-1", sessionHeaders.get(1));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void answerWithSubtypesIsReadAndUnreachableServerIsALostConnection() throws Exception {
        RestClient restClient = new RestClient(new UrlConnectionExecutor(true));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Contract/ContractService/", exchange -> {
            CMTExternalDto base = new CMTExternalDto();
            base.setIdentifier("AIS.eServices");
            ContractTypeSuite suite = new ContractTypeSuite(base, new ArrayList<>(Collections.singletonList(new CMTExternalDto())));
            // The writer is bound to the declared List<ContractTypeSuite> type, which is also the
            // return type of the service method being called.
            byte[] body = restClient.getMapping().writerFor(new TypeReference<List<ContractTypeSuite>>() { })
                    .writeValueAsBytes(Collections.singletonList(suite));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        restClient.setServer("http://127.0.0.1:" + server.getAddress().getPort());
        // The proxy is created outside the try block, so it can be called again after the server
        // stops.
        ContractService service = new BackendProxyFactory(restClient).createProxy("Contract", ContractService.class);
        try {
            List<ContractTypeSuite> suites = service.findContractTypeSuitesForEnrollment("AIS", null, null, "DE");
            assertEquals("AIS.eServices", suites.get(0).getBaseContractModule().getIdentifier());
            assertEquals(1, suites.get(0).getSubContractModules().size());
        } finally {
            server.stop(0);
        }

        // the server is gone: the client sees what it takes as a lost connection
        ServiceException lost = assertThrows(ServiceException.class, () -> service.findContractTypeSuitesForEnrollment("AIS", null, null, "DE"));
        // The thrown type is ServiceException; only its cause, a
        // javax.naming.CommunicationException, marks the lost connection.
        assertTrue(lost.getCause() instanceof CommunicationException);
    }
}
