/*
 * One notification for NotificationService.updateNotifications and replaceNotifications. It holds
 * a template id and type, a channel, the send time, an address and recipient, a locale, an
 * institution, an app and the fillers. The id is set on the notifications that updateNotifications
 * returns, and later calls pass these ids as oldNotificationIds.
 */
package com.jalmenex.life.messaging.dto;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

public class Notification implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String templateId;
    /**
     * The channel is a plain String. NotificationChannel.getCode gives the values EMAIL and SMS
     * that fit it.
     */
    private String channel;
    /**
     * A Joda DateTime carries its zone, so the send time is a fixed instant rather than a local
     * clock time.
     */
    private DateTime notificationTime;
    private String address;
    private String recipient;
    private String locale;
    private String institutionId;
    private String appId;
    /**
     * NotificationTemplateType has the single constant velocity, so this field holds that value or
     * null.
     */
    private NotificationTemplateType templateType;
    /**
     * Same map shape as in MailingObject: template variable name to FillerEntry.
     */
    private Map<String, FillerEntry> templateFillers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public DateTime getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(DateTime notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public NotificationTemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(NotificationTemplateType templateType) {
        this.templateType = templateType;
    }

    public Map<String, FillerEntry> getTemplateFillers() {
        return templateFillers;
    }

    public void setTemplateFillers(Map<String, FillerEntry> templateFillers) {
        this.templateFillers = templateFillers;
    }
}
