package com.jalmenex.life.client;

import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.core.LifeService;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Prescription requests of patients to the logged-in institution, and the drugs they may order.
 */
public interface PrescriptionService extends LifeService {
    String SERVICE_NAME = "LegacyPrescriptionService";

    int countPendingPrescriptions();

    @Nonnull
    Collection<PrescriptionRequest> getPendingPrescriptions();

    /** Stores the institution's answers to the given requests; notifications only when not skipped. */
    void processPrescriptionRequests(@Nonnull List<PrescriptionRequest> prescriptions, boolean skipNotification);

    /** Replaces the drugs the patient may order from this institution. */
    void synchronizeOrderableDrugs(@Nonnull String patientId, @Nonnull List<OrderableDrug> drugs);

    @Nonnull
    Collection<OrderableDrug> findOrdableDrugsFromPatient(@Nonnull String patientId);
}
