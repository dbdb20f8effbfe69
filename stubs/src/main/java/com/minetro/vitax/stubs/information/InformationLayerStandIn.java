/*
 * Stand-in for the information-layer server (IL_PROVIDER), so the project's HttpCaller (035, used by
 * 024 InformationLayerEjb) can run here. It answers
 * POST <any context>/call/<Service>/<method>(<signature>) with the arguments in Java serialization:
 * 200 with the serialized result, 400 with the serialized exception. Served are the eServices calls
 * EsPro.synchronizeEsBookingConfiguration(EsBookingConfigTSGBTG) and EsPro.getBookingConfig(String,
 * boolean), per practice: like the real information layer it keeps no data of its own but writes the
 * booking configuration into the platform's appointment configuration and reads it back from there, as
 * the practice of the call's session (header CGM-Identity, the platform session id), through the
 * platform SDK's transport (AppointmentConfigService of the platform stand-in). Every other call
 * answers 400 with an UnsupportedOperationException.
 * Start: java -cp <classpath of stubs> com.minetro.vitax.stubs.information.InformationLayerStandIn [port [platform URL]]
 * (default 8091 and http://localhost:8090) and set [BusinessConfigOptions] IL_PROVIDER=http://localhost:8091.
 */
package com.minetro.vitax.stubs.information;

import com.jalmenex.life.appointment.api.AppointmentConfigService;
import com.jalmenex.life.appointment.dto.AppointmentConfig;
import com.jalmenex.life.appointment.dto.AppointmentType;
import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.Calendar;
import com.jalmenex.life.appointment.dto.Location;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeRange;
import com.jalmenex.life.appointment.dto.TimeSlotGroup;
import com.jalmenex.life.restclient.BackendProxyFactory;
import com.jalmenex.life.restclient.ClientSession;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.restclient.UrlConnectionExecutor;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarListDpo;
import com.minetro.eservices.dao.dpo.admin.IEsCalendarTSGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsLocationDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.IEsTimeSlotGroupDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsLocationBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeRangeDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeSlotGroupDpo;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class InformationLayerStandIn {

    private static final Logger LOG = Logger.getLogger(InformationLayerStandIn.class.getName());

    public static final int DEFAULT_PORT = 8091;

    private static final String SYNCHRONIZE = "EsPro/synchronizeEsBookingConfiguration(Lcom.minetro.eservices.information.contract.EsBookingConfigTSGBTG:)";
    private static final String GET_BOOKING_CONFIG = "EsPro/getBookingConfig(Ljava.lang.String:Z)";

    private final HttpServer server;
    private final String platformServer;

    public static void main(String[] args) throws IOException {
        InformationLayerStandIn standIn = new InformationLayerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
            args.length > 1 ? args[1] : "http://localhost:8090");
        standIn.start();
        LOG.info("Information-layer stand-in listening on port " + standIn.getPort() + ", platform " + standIn.platformServer);
    }

    /** On the port (0: a free one), with the platform server the booking configurations are kept on. */
    public InformationLayerStandIn(int port, String platformServer) throws IOException {
        this.platformServer = platformServer;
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
                answer = call(call, args, platform(exchange.getRequestHeaders().getFirst("CGM-Identity")));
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

    /** The platform's appointment configuration service, called in the session of the IL call. */
    private AppointmentConfigService platform(String sessionId) {
        RestClient restClient = new RestClient(new UrlConnectionExecutor(false));
        restClient.setServer(platformServer);
        ClientSession session = new ClientSession();
        session.setSessionId(sessionId);
        restClient.setClientSession(session);
        return new BackendProxyFactory(restClient).createProxy("Appointment", AppointmentConfigService.class);
    }

    private Object call(String call, Object[] args, AppointmentConfigService platform) {
        if (SYNCHRONIZE.equals(call)) {
            EsBookingConfigTSGBTG config = (EsBookingConfigTSGBTG) args[0];
            Map<String, String> manualFlags = new HashMap<>();
            manualFlags.put("allowManualCalendarConfig", String.valueOf(config.isAllowManualCalendarConfig()));
            manualFlags.put("allowManualPhysicianConfig", String.valueOf(config.isAllowManualPhysicianConfig()));
            manualFlags.put("allowManualAppointmentTypeConfig", String.valueOf(config.isAllowManualAppointmentTypeConfig()));
            manualFlags.put("allowManualBookableTimesConfig", String.valueOf(config.isAllowManualBookableTimesConfig()));
            platform.syncAppointmentConfig(toAppointmentConfig(config), toAppointmentTypes(config), manualFlags);
            return null;
        }
        if (GET_BOOKING_CONFIG.equals(call)) {
            String institutionUid = (String) args[0];
            AppointmentConfig config = platform.getAppointmentConfig(institutionUid, false);
            if (config == null) {
                return Boolean.TRUE.equals(args[1]) ? toBookingConfig(new AppointmentConfig(), Collections.emptyList(), institutionUid) : null;
            }
            Set<String> calendarIds = new HashSet<>();
            for (Calendar calendar : nonNull(config.getCalendars())) {
                calendarIds.add(calendar.getId());
            }
            return toBookingConfig(config, calendarIds.isEmpty() ? Collections.emptyList() : platform.findAppointmentTypesByCalendarIds(calendarIds), institutionUid);
        }
        throw new UnsupportedOperationException("Not served by the information-layer stand-in: " + call);
    }

    private static AppointmentConfig toAppointmentConfig(EsBookingConfigTSGBTG synced) {
        AppointmentConfig config = new AppointmentConfig();
        List<Calendar> calendars = new ArrayList<>();
        for (IEsCalendarTSGDpo entry : nonNull(synced.getCalendars())) {
            Calendar calendar = new Calendar();
            calendar.setExId(entry.getExId());
            calendar.setName(entry.getName());
            calendar.setTimeGrid(entry.getTimeGrid());
            calendar.setOnline(entry.isOnline());
            List<TimeSlotGroup> groups = new ArrayList<>();
            for (IEsTimeSlotGroupDpo entryGroup : nonNull(entry.getTimeSlotGroups())) {
                TimeSlotGroup group = new TimeSlotGroup();
                group.setName(entryGroup.getName());
                group.setDescription(entryGroup.getDescription());
                group.setDayOfWeek(entryGroup.getDayOfWeek());
                group.setValidOn(entryGroup.getValidOn());
                List<TimeRange> ranges = new ArrayList<>();
                for (IEsTimeRangeDpo entryRange : nonNull(entryGroup.getTimeSlots())) {
                    TimeRange range = new TimeRange();
                    range.setStartOffset(entryRange.getStartOffset());
                    range.setEndOffset(entryRange.getEndOffset());
                    range.setDuration(entryRange.getDuration());
                    range.setColor(entryRange.getColor());
                    ranges.add(range);
                }
                group.setTimeSlots(ranges);
                groups.add(group);
            }
            calendar.setTimeSlotGroups(groups);
            calendars.add(calendar);
        }
        config.setCalendars(calendars);
        List<Physician> physicians = new ArrayList<>();
        for (IEsPhysicianAdminBTGDpo entry : nonNull(synced.getPhysicians())) {
            Physician physician = new Physician();
            physician.setExId(entry.getExId());
            physician.setName(entry.getName());
            physician.setStripeAccountConnected(entry.getStripeAccountConnected());
            physicians.add(physician);
        }
        config.setPhysicians(physicians);
        List<Location> locations = new ArrayList<>();
        for (IEsLocationDpo entry : nonNull(synced.getLocations())) {
            Location location = new Location();
            location.setExId(entry.getExId());
            location.setName(entry.getName());
            locations.add(location);
        }
        config.setLocations(locations);
        config.setSharedCalendarConfig(synced.isSharedCalendarConfig());
        return config;
    }

    /** Appointment types name their calendars, physician (physicianId: the physician's exId) and location by external id. */
    private static List<AppointmentTypeSync> toAppointmentTypes(EsBookingConfigTSGBTG synced) {
        List<AppointmentTypeSync> types = new ArrayList<>();
        for (IEsAppointmentTypeAdminBTGDpo entry : nonNull(synced.getAppointmentTypes())) {
            AppointmentTypeSync type = new AppointmentTypeSync();
            type.setExId(entry.getExId());
            type.setName(entry.getName());
            type.setTimeDuration(entry.getTimeDuration());
            type.setColor(entry.getColor());
            type.setAdditionalInfo(entry.getAdditionalInfo());
            type.setVideoAppointment(entry.getVideoAppointment());
            type.setPhysicianExId(entry.getPhysicianId());
            type.setLocationExId(entry.getLocation() != null ? entry.getLocation().getExId() : null);
            List<String> calendarExIds = new ArrayList<>();
            for (IEsCalendarListDpo calendar : nonNull(entry.getCalendars())) {
                calendarExIds.add(calendar.getExId());
            }
            type.setCalendarExIds(calendarExIds);
            types.add(type);
        }
        return types;
    }

    private static EsInstitutionBookingConfigDpo toBookingConfig(AppointmentConfig stored, Collection<AppointmentType> storedTypes, String institutionUid) {
        EsInstitutionBookingConfigDpo config = new EsInstitutionBookingConfigDpo();
        List<EsCalendarBookingConfigDpo> calendars = new ArrayList<>();
        for (Calendar entry : nonNull(stored.getCalendars())) {
            EsCalendarBookingConfigDpo calendar = new EsCalendarBookingConfigDpo();
            calendar.setUid(entry.getId());
            calendar.setInstitutionUid(institutionUid);
            calendar.setExId(entry.getExId());
            calendar.setName(entry.getName());
            calendar.setTimeGrid(entry.getTimeGrid() != null ? entry.getTimeGrid() : 0);
            calendar.setOnline(!Boolean.FALSE.equals(entry.getOnline()));
            List<EsTimeSlotGroupDpo> groups = new ArrayList<>();
            for (TimeSlotGroup entryGroup : nonNull(entry.getTimeSlotGroups())) {
                EsTimeSlotGroupDpo group = new EsTimeSlotGroupDpo();
                group.setName(entryGroup.getName());
                group.setDescription(entryGroup.getDescription());
                group.setDayOfWeek(entryGroup.getDayOfWeek() != null ? entryGroup.getDayOfWeek() : 0);
                group.setValidOn(entryGroup.getValidOn());
                List<IEsTimeRangeDpo> ranges = new ArrayList<>();
                for (TimeRange entryRange : nonNull(entryGroup.getTimeSlots())) {
                    EsTimeRangeDpo range = new EsTimeRangeDpo();
                    range.setStartOffset(entryRange.getStartOffset() != null ? entryRange.getStartOffset() : 0);
                    range.setEndOffset(entryRange.getEndOffset() != null ? entryRange.getEndOffset() : 0);
                    range.setDuration(entryRange.getDuration() != null ? entryRange.getDuration() : 0);
                    range.setColor(entryRange.getColor());
                    range.setInstitutionCgUid(institutionUid);
                    ranges.add(range);
                }
                group.setTimeSlots(ranges);
                groups.add(group);
            }
            calendar.setTimeSlotGroups(groups);
            calendars.add(calendar);
        }
        config.setCalendars(calendars);
        List<EsPhysicianBookingConfigDpo> physicians = new ArrayList<>();
        for (Physician entry : nonNull(stored.getPhysicians())) {
            EsPhysicianBookingConfigDpo physician = new EsPhysicianBookingConfigDpo();
            physician.setUid(entry.getId());
            physician.setInstitutionUid(institutionUid);
            physician.setExId(entry.getExId());
            physician.setName(entry.getName());
            physicians.add(physician);
        }
        config.setPhysicians(physicians);
        List<EsAppointmentTypeBookingConfigDpo> appointmentTypes = new ArrayList<>();
        for (AppointmentType entry : storedTypes) {
            EsAppointmentTypeBookingConfigDpo appointmentType = new EsAppointmentTypeBookingConfigDpo();
            appointmentType.setUid(entry.getId());
            appointmentType.setInstitutionUid(institutionUid);
            appointmentType.setExId(entry.getExId());
            appointmentType.setName(entry.getName());
            appointmentTypes.add(appointmentType);
        }
        config.setAppointmentTypes(appointmentTypes);
        List<EsLocationBookingConfigDpo> locations = new ArrayList<>();
        for (Location entry : nonNull(stored.getLocations())) {
            EsLocationBookingConfigDpo location = new EsLocationBookingConfigDpo();
            location.setUid(entry.getId());
            location.setInstitutionCgUid(institutionUid);
            location.setExId(entry.getExId());
            location.setName(entry.getName());
            locations.add(location);
        }
        config.setLocations(locations);
        return config;
    }

    private static <T> Collection<T> nonNull(Collection<T> entries) {
        return entries != null ? entries : Collections.emptyList();
    }
}
