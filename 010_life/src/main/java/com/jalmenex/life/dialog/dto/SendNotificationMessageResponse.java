/*
 * The serializable result of DialogService.sendMessageWithNotification: the id of the new message,
 * an app id and a Template. All three fields are null until they are set.
 */
package com.jalmenex.life.dialog.dto;

import com.jalmenex.life.communication.dto.Template;

import java.io.Serializable;

public class SendNotificationMessageResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String messageId;
    private String appId;
    private Template messageTemplate;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Template getMessageTemplate() {
        return messageTemplate;
    }

    public void setMessageTemplate(Template messageTemplate) {
        this.messageTemplate = messageTemplate;
    }
}
