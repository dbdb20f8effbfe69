/*
 * Delivery choices held in PrescriptionRequest.deliveryType.
 */
package com.jalmenex.life.client.data.prescription;

public enum PrescriptionDeliveryType {
    PICKUP, MAIL, CUSTOM;
}
