/*
 * Result of StripeService.requestAppointmentOnlinePayment and cancelAppointmentOnlinePayment. It
 * holds a PaymentStatus, the customer, amount and currency, a receipt email, a payment method, a
 * payment process id, a cancellation reason and a description.
 */
package com.jalmenex.life.onlinepayment.dto.response;

import com.jalmenex.life.onlinepayment.enums.PaymentStatus;

import java.io.Serializable;

public class PaymentIntentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * PaymentStatus has only ONLINE_PAYMENT_REQUESTED and ONLINE_PAYMENT_ABANDONED, so this is one
     * of the two or null.
     */
    private PaymentStatus status;
    private String customer;
    /**
     * A boxed Integer, so null means unset, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer amount;
    private String currency;
    private String receipt_email;
    private String payment_method;
    /**
     * paymentProcessId is camelCase while fields such as receipt_email use snake_case. Each getter
     * follows its field's spelling, so mapped property names mix both styles.
     */
    private String paymentProcessId;
    /**
     * Goes with the cancel call, but nothing in this class ties it to status.
     */
    private String cancellation_reason;
    private String description;

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReceipt_email() {
        return receipt_email;
    }

    public void setReceipt_email(String receipt_email) {
        this.receipt_email = receipt_email;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPaymentProcessId() {
        return paymentProcessId;
    }

    public void setPaymentProcessId(String paymentProcessId) {
        this.paymentProcessId = paymentProcessId;
    }

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public void setCancellation_reason(String cancellation_reason) {
        this.cancellation_reason = cancellation_reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
