/*
 * Describes one reminder: a notification id, a channel, message text, an amount as unit and value,
 * and whether the practice created it.
 */
package com.jalmenex.life.client.data.appointment;

import java.io.Serializable;

/**
 * A reminder of an appointment, sent value units before it through the channel.
 */
public class Reminder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String notificationId;
    private String channel;
    private String message;
    /**
     * Paired with value: unit HOURS and value 2 make a two-hour lead; either may be null, and
     * nothing here checks them.
     */
    private TimeInterval unit;
    private Integer value;
    /**
     * Primitive, so it is false until setCreatedByPractice(true) is called.
     */
    private boolean createdByPractice;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TimeInterval getUnit() {
        return unit;
    }

    public void setUnit(TimeInterval unit) {
        this.unit = unit;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public boolean isCreatedByPractice() {
        return createdByPractice;
    }

    public void setCreatedByPractice(boolean createdByPractice) {
        this.createdByPractice = createdByPractice;
    }
}
