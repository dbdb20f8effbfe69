/*
 * Two channels, EMAIL and SMS, with no code or data attached.
 */
package com.minetro.eservices.dao.entity.api;

public enum EsNotificationChannel {
    EMAIL, SMS;
}
