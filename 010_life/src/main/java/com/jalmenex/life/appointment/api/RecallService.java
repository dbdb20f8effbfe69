package com.jalmenex.life.appointment.api;

/**
 * Remote RecallService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface RecallService {

    /** Emails the patient the notification of the recall. */
    void sendRecallNotificationEmail(String patientId, String recallId);
}
