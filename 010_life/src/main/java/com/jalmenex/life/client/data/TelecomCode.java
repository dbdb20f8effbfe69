/*
 * Lists kinds of contact: office, private and mobile phone, fax and email.
 */
package com.jalmenex.life.client.data;

public enum TelecomCode {
    PHONE_OFFICE, PHONE_PRIVATE, PHONE_MOBILE, FAX, EMAIL;
}
