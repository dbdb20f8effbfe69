/*
 * Runs a JDK HttpServer on a free local port as the CDP connector and builds a CDPBridgeImpl whose
 * secrets lookup returns a JSON config pointing at it. Every request is logged with its method,
 * URI and Authorization header, so tests can check both the URL the bridge builds and its
 * basic-auth header. An empty log proves that a request was refused before any HTTP call was made.
 * The reply body is always the same one-appointment JSON; only the status code changes.
 */
package com.minetro.vitax.client.cdpplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minetro.vitax.client.cdpplugin.dto.CDPResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsForPatientsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.GetAppointmentsResponse;
import com.minetro.vitax.client.cdpplugin.dto.time.GetRoomsRequest;
import com.minetro.vitax.client.cdpplugin.dto.time.Range;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Calls the bridge against a local stand-in of the CDP connector.
 */
class CDPBridgeImplTest {

    private HttpServer connector;
    /**
     * JUnit makes a fresh test instance for each method by default, so this log starts empty in
     * each test.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Read each time a request is answered, so a test can change the status after the server has
     * started.
     */
    private int status = 200;

    @BeforeEach
    void startConnector() throws Exception {
        connector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        connector.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "{\"appointments\":[{\"appointmentId\":\"a1\",\"roomName\":\"Room 1\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        connector.start();
    }

    @AfterEach
    void stopConnector() {
        connector.stop(0);
    }

    /**
     * A null password is written as JSON null rather than as a string, which gives a config with
     * no password at all.
     */
    private CDPBridgeImpl bridge(String password) {
        String config = "{\"connectorUrl\":\"http://127.0.0.1:" + connector.getAddress().getPort() + "/v1\","
                + "\"username\":\"admin\",\"password\":" + (password == null ? "null" : "\"" + password + "\"") + "}";
        // The lookup ignores both of its arguments and returns the same config bytes for any
        // institution.
        return new CDPBridgeImpl((pssType, institutionId) -> config.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void readsAppointmentsOfARange() {
        CDPResponse<GetAppointmentsResponse> response = bridge("secret")
                .getAppointments(new GetAppointmentsRequest("inst1", new Date(0), new Date(86400000L), new Range(0, 10)));

        assertTrue(response.isSucceeded(), response.getCause());
        assertEquals("a1", response.getPayload().getAppointments().get(0).getAppointmentId());
        // The expected header is Basic followed by the Base64 of "admin:secret", the username and
        // password from the config.
        String basic = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes(StandardCharsets.UTF_8));
        assertTrue(requests.get(0).startsWith("GET /v1/appointments/inst1?fromDate="), requests.get(0));
        // Range(0, 10) becomes fromRange=0&toRange=10 at the end of the query, followed by the
        // logged header.
        assertTrue(requests.get(0).endsWith("&fromRange=0&toRange=10 " + basic), requests.get(0));
    }

    @Test
    void rejectsIncompleteConfigAndRefusedCredentials() {
        // a half-open range is refused before the connector is called
        CDPResponse<GetAppointmentsResponse> halfRange = bridge("secret")
                .getAppointments(new GetAppointmentsRequest("inst1", new Date(0), new Date(1), new Range(0, null)));
        assertFalse(halfRange.isSucceeded());
        // The empty log shows that the range check ran before any request was sent.
        assertTrue(requests.isEmpty());

        // so is a practice id without patient ids
        CDPResponse<GetAppointmentsResponse> noPatients = bridge("secret").getAppointmentsForPatients(
                new GetAppointmentsForPatientsRequest("inst1", new Date(0), new Date(1), null, "p1", null));
        assertFalse(noPatients.isSucceeded());
        assertTrue(requests.isEmpty());

        // a configuration without password is never used
        assertThrows(IllegalStateException.class, () -> bridge(null).getRooms(new GetRoomsRequest("inst1")));
        assertTrue(requests.isEmpty());

        // refused credentials: no retry
        status = 401;
        CDPResponse<?> refused = bridge("wrong").getRooms(new GetRoomsRequest("inst1"));
        assertFalse(refused.isSucceeded());
        assertFalse(refused.isDoRetry());
    }
}
