/*
 * The two states a PaymentIntentResponse status can take.
 */
package com.jalmenex.life.onlinepayment.enums;

public enum PaymentStatus {
    ONLINE_PAYMENT_REQUESTED,
    ONLINE_PAYMENT_ABANDONED
}
