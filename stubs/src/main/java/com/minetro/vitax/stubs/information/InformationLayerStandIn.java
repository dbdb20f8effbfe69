/*
 * Stand-in for the information-layer server (IL_PROVIDER), so the project's HttpCaller (035, used by
 * 024 InformationLayerEjb) can run here. It answers
 * POST <any context>/call/<Service>/<method>(<signature>) with the arguments in Java serialization:
 * 200 with the serialized result, 400 with the serialized exception. Served are the eServices calls
 * EsPro.synchronizeEsBookingConfiguration(EsBookingConfigTSGBTG) and EsPro.getBookingConfig(String,
 * boolean) on in-memory data: getBookingConfig answers with what was synchronized last (one practice,
 * whatever institution is asked for). Every other call answers 400 with an UnsupportedOperationException.
 * Start: java -cp <classpath of stubs> com.minetro.vitax.stubs.information.InformationLayerStandIn [port]
 * (default 8091) and set [BusinessConfigOptions] IL_PROVIDER=http://localhost:8091.
 */
package com.minetro.vitax.stubs.information;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsLocationBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class InformationLayerStandIn {

    private static final Logger LOG = Logger.getLogger(InformationLayerStandIn.class.getName());

    public static final int DEFAULT_PORT = 8091;

    private static final String SYNCHRONIZE = "EsPro/synchronizeEsBookingConfiguration(Lcom.minetro.eservices.information.contract.EsBookingConfigTSGBTG:)";
    private static final String GET_BOOKING_CONFIG = "EsPro/getBookingConfig(Ljava.lang.String:Z)";

    private final HttpServer server;
    private volatile EsBookingConfigTSGBTG bookingConfig;

    public static void main(String[] args) throws IOException {
        InformationLayerStandIn standIn = new InformationLayerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        standIn.start();
        LOG.info("Information-layer stand-in listening on port " + standIn.getPort());
    }

    public InformationLayerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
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
            int pos = path.indexOf("/call/");
            if (!"POST".equals(exchange.getRequestMethod()) || pos < 0) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Object answer;
            boolean error = false;
            try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
                String call = path.substring(pos + "/call/".length());
                Object[] args = new Object[countParameters(call)];
                for (int i = 0; i < args.length; i++) {
                    args[i] = in.readObject();
                }
                answer = call(call, args);
            } catch (Exception exn) {
                answer = exn;
                error = true;
            }
            exchange.sendResponseHeaders(error ? 400 : 200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                out.writeObject(answer);
            }
        } finally {
            exchange.close();
        }
    }

    /** The number of parameters in "name(sig)": a primitive is one letter, an object type is L&lt;class name&gt;:. */
    private static int countParameters(String call) {
        String signature = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'));
        int count = 0;
        for (int i = 0; i < signature.length(); i++, count++) {
            if (signature.charAt(i) == 'L') {
                i = signature.indexOf(':', i);
            }
        }
        return count;
    }

    private Object call(String call, Object[] args) {
        if (SYNCHRONIZE.equals(call)) {
            EsBookingConfigTSGBTG config = (EsBookingConfigTSGBTG) args[0];
            // the information layer stores the entries; new ones get their uid here
            assignUids(config.getCalendars());
            assignUids(config.getPhysicians());
            assignUids(config.getAppointmentTypes());
            assignUids(config.getLocations());
            bookingConfig = config;
            return null;
        }
        if (GET_BOOKING_CONFIG.equals(call)) {
            EsBookingConfigTSGBTG config = bookingConfig;
            if (config == null) {
                return Boolean.TRUE.equals(args[1]) ? toBookingConfig(new EsBookingConfigTSGBTG(), (String) args[0]) : null;
            }
            return toBookingConfig(config, (String) args[0]);
        }
        throw new UnsupportedOperationException("Not served by the information-layer stand-in: " + call);
    }

    private static void assignUids(Collection<? extends IEsEntityRelatedDpo> entries) {
        for (IEsEntityRelatedDpo entry : nonNull(entries)) {
            if (entry.getUid() == null) {
                entry.setUid(UUID.randomUUID().toString());
            }
        }
    }

    private static EsInstitutionBookingConfigDpo toBookingConfig(EsBookingConfigTSGBTG synced, String institutionUid) {
        EsInstitutionBookingConfigDpo config = new EsInstitutionBookingConfigDpo();
        List<EsCalendarBookingConfigDpo> calendars = new ArrayList<>();
        for (IEsCalendarTSGDpo entry : nonNull(synced.getCalendars())) {
            EsCalendarBookingConfigDpo calendar = copyIds(entry, new EsCalendarBookingConfigDpo());
            calendar.setInstitutionUid(institutionUid);
            calendar.setExId(entry.getExId());
            calendar.setName(entry.getName());
            calendar.setTimeGrid(entry.getTimeGrid());
            calendar.setOnline(entry.isOnline());
            List<EsTimeSlotGroupDpo> groups = new ArrayList<>();
            for (IEsTimeSlotGroupDpo group : nonNull(entry.getTimeSlotGroups())) {
                if (group instanceof EsTimeSlotGroupDpo) {
                    groups.add((EsTimeSlotGroupDpo) group);
                }
            }
            calendar.setTimeSlotGroups(groups);
            calendars.add(calendar);
        }
        config.setCalendars(calendars);
        List<EsPhysicianBookingConfigDpo> physicians = new ArrayList<>();
        for (IEsPhysicianAdminBTGDpo entry : nonNull(synced.getPhysicians())) {
            EsPhysicianBookingConfigDpo physician = copyIds(entry, new EsPhysicianBookingConfigDpo());
            physician.setInstitutionUid(institutionUid);
            physician.setExId(entry.getExId());
            physician.setName(entry.getName());
            physicians.add(physician);
        }
        config.setPhysicians(physicians);
        List<EsAppointmentTypeBookingConfigDpo> appointmentTypes = new ArrayList<>();
        for (IEsAppointmentTypeAdminBTGDpo entry : nonNull(synced.getAppointmentTypes())) {
            EsAppointmentTypeBookingConfigDpo appointmentType = copyIds(entry, new EsAppointmentTypeBookingConfigDpo());
            appointmentType.setInstitutionUid(institutionUid);
            appointmentType.setExId(entry.getExId());
            appointmentType.setName(entry.getName());
            appointmentTypes.add(appointmentType);
        }
        config.setAppointmentTypes(appointmentTypes);
        List<EsLocationBookingConfigDpo> locations = new ArrayList<>();
        for (IEsLocationDpo entry : nonNull(synced.getLocations())) {
            EsLocationBookingConfigDpo location = copyIds(entry, new EsLocationBookingConfigDpo());
            location.setInstitutionCgUid(institutionUid);
            location.setExId(entry.getExId());
            location.setName(entry.getName());
            locations.add(location);
        }
        config.setLocations(locations);
        return config;
    }

    private static <T extends AbstractEsEntityRelatedDpo> T copyIds(IEsEntityRelatedDpo from, T to) {
        to.setUid(from.getUid());
        to.setObjVersion(from.getObjVersion());
        return to;
    }

    private static <T> Collection<T> nonNull(Collection<T> entries) {
        return entries != null ? entries : Collections.emptyList();
    }
}
