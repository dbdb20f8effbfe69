package com.jalmenex.life.onlinepayment.api;

import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;

import javax.annotation.Nonnull;
import com.jalmenex.life.appointment.dto.AppointmentPaymentDetails;
import com.jalmenex.life.onlinepayment.dto.response.PaymentIntentResponse;

/**
 * Remote connection of a physician's account at the online payment provider.
 */
public interface StripeService {

    /** The authorization request with which the physician connects the account. */
    @Nonnull
    AccountAuthorizationResponse oauth(@Nonnull String physicianId);

    /** Disconnects the physician's account and gives the provider's account id. */
    String disconnect(@Nonnull String physicianId);

    @Nonnull
    PaymentIntentResponse requestAppointmentOnlinePayment(@Nonnull AppointmentPaymentDetails paymentDetails);

    @Nonnull
    PaymentIntentResponse cancelAppointmentOnlinePayment(@Nonnull AppointmentPaymentDetails paymentDetails);
}
