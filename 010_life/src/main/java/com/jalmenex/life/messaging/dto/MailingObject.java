/*
 * One mail for MailingService.sendMessages. It says who receives it (recipientCgmId and an
 * EmailAddress), in which locale, for which app and institution, with a token and the template
 * fillers. The map that FillerHelper.mapPatientFillers returns fits templateFillers directly.
 */
package com.jalmenex.life.messaging.dto;

import com.jalmenex.life.communication.dto.EmailAddress;

import java.io.Serializable;
import java.util.Map;

public class MailingObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token;
    /**
     * The locale is a free String, not java.util.Locale, so nothing here checks its format.
     */
    private String locale;
    private String appId;
    private String institutionId;
    private String recipientCgmId;
    private EmailAddress recipient;
    /**
     * Keys are template variable names, such as MessagingTemplateVariable values. Values are
     * FillerEntry subtypes, whose class travels with them in JSON.
     */
    private Map<String, FillerEntry> templateFillers;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getRecipientCgmId() {
        return recipientCgmId;
    }

    public void setRecipientCgmId(String recipientCgmId) {
        this.recipientCgmId = recipientCgmId;
    }

    public EmailAddress getRecipient() {
        return recipient;
    }

    public void setRecipient(EmailAddress recipient) {
        this.recipient = recipient;
    }

    public Map<String, FillerEntry> getTemplateFillers() {
        return templateFillers;
    }

    public void setTemplateFillers(Map<String, FillerEntry> templateFillers) {
        this.templateFillers = templateFillers;
    }
}
