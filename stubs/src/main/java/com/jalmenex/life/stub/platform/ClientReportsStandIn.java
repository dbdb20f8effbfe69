package com.jalmenex.life.stub.platform;

import com.jalmenex.life.auditlog.dto.ClientError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * Stand-in of the platform's reports from client installations: the Analysis module's
 * StatisticsService (usage statistics, sent by the client's OfficeModel.collectAllStats through
 * EsPro.collectStats) and the AuditLog module's ClientLogService (errors the client reports). It keeps
 * what it is sent in memory, per practice (the session's participant; reports without a login are kept
 * apart under "no login"), and logs each report.
 */
class ClientReportsStandIn {

    private static final Logger LOG = Logger.getLogger(ClientReportsStandIn.class.getName());

    private final Map<String, List<Object>> reports = new ConcurrentHashMap<>();

    public void persistLifeClientStatistics(Map<String, String> statistics) {
        String practice = PlatformStandIn.call().requireSession().participantId();
        keep(practice, new TreeMap<>(statistics));
        LOG.info("Usage statistics of practice " + practice + ": " + new TreeMap<>(statistics));
    }

    public void logErrors(Collection<ClientError> errors) {
        PlatformData.Session session = PlatformStandIn.call().session;
        String practice = session != null ? session.participantId() : "no login";
        for (ClientError error : errors) {
            keep(practice, error);
            LOG.info("Client error from " + practice + ": " + error.getSeverity() + " " + error.getType() + ": " + error.getMessage());
        }
    }

    private void keep(String practice, Object report) {
        reports.computeIfAbsent(practice, p -> new ArrayList<>());
        synchronized (reports.get(practice)) {
            reports.get(practice).add(report);
        }
    }
}
