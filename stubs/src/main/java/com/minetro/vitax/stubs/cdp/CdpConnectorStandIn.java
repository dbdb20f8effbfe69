/*
 * Stand-in for the CDP connector (the practice system's HTTP JSON bridge), so the project's
 * CDPBridgeImpl (026) can run here. Every call needs the basic authentication of the institution's
 * connector secrets ("cdp-connector": {"connectorUrl":"http://localhost:8092/","username":"admin",
 * "password":"admin"}); the connector URL may carry a path before the resources. Served, in memory:
 *   GET  /status                              health check
 *   POST /practices/                          stores the practice
 *   POST /physicians/                         stores the physician identifiers (by id)
 *   GET  /physicians/<inst>[?physicianIdentifierIds=[...]]
 *   POST /patients?mode=sync|update           stores the remote patients (by patientAisId) and answers them
 *   GET  /patients/<inst>[?lastSyncDate=...]  the patients stored since that date
 *   GET  /appointments/<inst>?fromDate=...&toDate=...[&fromRange=..&toRange=..][&patientExtId=..][&practiceExtId=..]
 *   POST /appointments/                       sets the waiting state of the appointment's patient
 *   GET  /rooms/<inst>
 * Rooms and appointments come from the practice system behind the real connector: here each
 * institution gets one room and one appointment (today 09:00-09:15, patient "1") when first named.
 * Start: java -cp <classpath of stubs> com.minetro.vitax.stubs.cdp.CdpConnectorStandIn [port [user password]]
 * (default 8092 admin admin).
 */
package com.minetro.vitax.stubs.cdp;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class CdpConnectorStandIn {

    private static final Logger LOG = Logger.getLogger(CdpConnectorStandIn.class.getName());

    public static final int DEFAULT_PORT = 8092;

    private static final List<String> RESOURCES = Arrays.asList("status", "practices", "physicians", "patients", "appointments", "rooms");

    /** What the connector holds for one institution. */
    private static final class Institution {
        JsonNode practice;
        final Map<String, JsonNode> physicians = new LinkedHashMap<>();
        final Map<String, JsonNode> patients = new LinkedHashMap<>();
        final Map<String, Date> patientChanges = new HashMap<>();
        ArrayNode rooms;
        ArrayNode appointments;
    }

    private final ObjectMapper mapper = new ObjectMapper().disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
    private final Map<String, Institution> institutions = new HashMap<>();
    private final String authorization;
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        CdpConnectorStandIn standIn = new CdpConnectorStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 2 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
        standIn.start();
        LOG.info("CDP connector stand-in listening on port " + standIn.getPort());
    }

    public CdpConnectorStandIn(int port, String user, String password) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        // the default executor handles one exchange at a time, so the data needs no locking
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
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, mapper.createObjectNode().put("message", "Unauthorized"));
                return;
            }
            List<String> path = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().split("/")));
            while (!path.isEmpty() && !RESOURCES.contains(path.get(0))) {
                path.remove(0);
            }
            String resource = path.isEmpty() ? "" : path.get(0);
            String institutionId = path.size() > 1 ? path.get(1) : null;
            boolean post = "POST".equals(exchange.getRequestMethod());
            JsonNode body = post ? mapper.readTree(exchange.getRequestBody()) : null;
            if (post) {
                institutionId = body.path("vxInstitutionUid").asText();
            }
            JsonNode answer = answer(resource, post, institutionId, query(exchange.getRequestURI().getRawQuery()), body);
            send(exchange, answer != null ? 200 : 404, answer);
        } catch (Exception exn) {
            send(exchange, 500, mapper.createObjectNode().put("message", String.valueOf(exn)));
        } finally {
            exchange.close();
        }
    }

    private JsonNode answer(String resource, boolean post, String institutionId, Map<String, List<String>> query, JsonNode body) throws Exception {
        ObjectNode answer = mapper.createObjectNode();
        if (resource.equals("status") && !post) {
            answer.put("status", "OK").put("message", "CDP connector stand-in").set("ts", mapper.valueToTree(new Date()));
            return answer;
        }
        if (institutionId == null) {
            return null;
        }
        Institution institution = institution(institutionId);
        switch (resource + (post ? " POST" : " GET")) {
            case "practices POST":
                institution.practice = body.get("practice");
                return answer;
            case "physicians POST":
                for (JsonNode physician : body.path("physicianIdentifiers")) {
                    institution.physicians.put(physician.path("id").asText(), physician);
                }
                return answer;
            case "physicians GET":
                JsonNode ids = query.containsKey("physicianIdentifierIds") ? mapper.readTree(query.get("physicianIdentifierIds").get(0)) : null;
                ArrayNode physicians = answer.putArray("physicianIdentifiers");
                for (Map.Entry<String, JsonNode> physician : institution.physicians.entrySet()) {
                    if (ids == null || contains(ids, physician.getKey())) {
                        physicians.add(physician.getValue());
                    }
                }
                return answer;
            case "patients POST":
                Date now = new Date();
                ArrayNode stored = answer.putArray("remotePatients");
                for (JsonNode patient : body.path("remotePatients")) {
                    institution.patients.put(patient.path("patientAisId").asText(), patient);
                    institution.patientChanges.put(patient.path("patientAisId").asText(), now);
                    stored.add(patient);
                }
                return answer;
            case "patients GET":
                Date since = query.containsKey("lastSyncDate") ? date(query.get("lastSyncDate").get(0)) : null;
                ArrayNode changed = answer.putArray("remotePatients");
                for (Map.Entry<String, JsonNode> patient : institution.patients.entrySet()) {
                    if (since == null || !institution.patientChanges.get(patient.getKey()).before(since)) {
                        changed.add(patient.getValue());
                    }
                }
                return answer;
            case "appointments GET":
                return answer.set("appointments", appointments(institution, query));
            case "appointments POST":
                return setWaitingState(institution, body, answer);
            case "rooms GET":
                return answer.set("rooms", institution.rooms);
            default:
                return null;
        }
    }

    private ArrayNode appointments(Institution institution, Map<String, List<String>> query) throws ParseException {
        Date from = date(query.get("fromDate").get(0));
        Date to = date(query.get("toDate").get(0));
        List<String> patientExtIds = query.get("patientExtId");
        String practiceExtId = query.containsKey("practiceExtId") ? query.get("practiceExtId").get(0) : null;
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode appointment : institution.appointments) {
            Date begin = date(appointment.path("appointmentBegin").asText());
            boolean patientMatches = patientExtIds == null && practiceExtId == null;
            for (JsonNode patient : appointment.path("patientExternalInfos")) {
                patientMatches |= (patientExtIds == null || patientExtIds.contains(patient.path("patientExtId").asText()))
                        && (practiceExtId == null || practiceExtId.equals(patient.path("practiceExtId").asText()));
            }
            if (!begin.before(from) && !begin.after(to) && patientMatches) {
                found.add(appointment);
            }
        }
        // the range picks the found appointments from index fromRange (inclusive) to toRange (exclusive)
        if (query.containsKey("fromRange")) {
            int fromIndex = Math.min(Integer.parseInt(query.get("fromRange").get(0)), found.size());
            found = found.subList(fromIndex, Math.max(fromIndex, Math.min(Integer.parseInt(query.get("toRange").get(0)), found.size())));
        }
        return mapper.createArrayNode().addAll(found);
    }

    private JsonNode setWaitingState(Institution institution, JsonNode request, ObjectNode answer) {
        for (JsonNode appointment : institution.appointments) {
            if (appointment.path("appointmentId").asText().equals(request.path("appointmentId").asText())) {
                boolean changed = false;
                for (JsonNode patient : appointment.path("patientExternalInfos")) {
                    if (!request.hasNonNull("patientExtId") || patient.path("patientExtId").equals(request.path("patientExtId"))) {
                        changed |= !patient.path("waitingState").equals(request.path("waitingState"));
                        ((ObjectNode) patient).set("waitingState", request.get("waitingState"));
                    }
                }
                return answer.put("dataChanged", changed);
            }
        }
        return null;
    }

    private Institution institution(String id) {
        return institutions.computeIfAbsent(id, key -> {
            Institution institution = new Institution();
            institution.rooms = mapper.createArrayNode();
            institution.rooms.addObject().put("id", "room-1").put("name", "Room 1").put("shortcut", "R1").put("capacity", 1);
            institution.appointments = mapper.createArrayNode();
            ZoneId zone = ZoneId.systemDefault();
            ObjectNode appointment = institution.appointments.addObject().put("appointmentId", "appointment-1")
                    .put("treatmentName", "Consultation").put("roomId", "room-1").put("roomName", "Room 1");
            appointment.set("appointmentBegin", mapper.valueToTree(Date.from(LocalDate.now().atTime(LocalTime.of(9, 0)).atZone(zone).toInstant())));
            appointment.set("appointmentEnd", mapper.valueToTree(Date.from(LocalDate.now().atTime(LocalTime.of(9, 15)).atZone(zone).toInstant())));
            appointment.putArray("patientExternalInfos").addObject().put("patientExtId", "1")
                    .put("patientFirstName", "Erika").put("patientLastName", "Mustermann");
            return institution;
        });
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode element : array) {
            if (element.asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Date date(String text) throws ParseException {
        return new StdDateFormat().parse(text);
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> parameters = new HashMap<>();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                int pos = parameter.indexOf('=');
                String name = URLDecoder.decode(pos < 0 ? parameter : parameter.substring(0, pos), StandardCharsets.UTF_8);
                String value = pos < 0 ? "" : URLDecoder.decode(parameter.substring(pos + 1), StandardCharsets.UTF_8);
                parameters.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
            }
        }
        return parameters;
    }

    private void send(HttpExchange exchange, int status, JsonNode answer) throws IOException {
        byte[] content = answer != null ? mapper.writeValueAsBytes(answer) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, content.length > 0 ? content.length : -1);
        if (content.length > 0) {
            exchange.getResponseBody().write(content);
        }
    }
}
