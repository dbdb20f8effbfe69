package com.jalmenex.life.stub.platform;

import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's Prescription module: the prescription requests patients made to a
 * practice (through {@link PatientRequestStandIn}) and the practice's answers, and the drugs a
 * practice lets a patient order again. In memory, per practice (the participant of the calling
 * session). A request is pending until the practice gives it a status (issued or rejected).
 */
class PrescriptionStandIn {

    private final Map<String, PrescriptionRequest> requests = new LinkedHashMap<>();
    /** Orderable drugs by practice and patient. */
    private final Map<String, List<OrderableDrug>> drugs = new ConcurrentHashMap<>();

    private static String me() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    public synchronized int countPendingPrescriptions() {
        return getPendingPrescriptions().size();
    }

    public synchronized Collection<PrescriptionRequest> getPendingPrescriptions() {
        String me = me();
        List<PrescriptionRequest> result = new ArrayList<>();
        for (PrescriptionRequest request : requests.values()) {
            if (me.equals(request.getInstitutionId()) && request.getStatus() == null) {
                result.add(request);
            }
        }
        return result;
    }

    /** Each request (by id) of the practice takes the practice's status, note and delivery. */
    public synchronized void processPrescriptionRequests(List<PrescriptionRequest> prescriptions, boolean skipNotification) {
        String me = me();
        for (PrescriptionRequest answer : prescriptions) {
            PrescriptionRequest request = requests.get(answer.getId());
            if (request == null || !me.equals(request.getInstitutionId())) {
                throw new ElementNotFoundException("No prescription request " + answer.getId());
            }
            if (answer.getStatus() == null) {
                throw new BadArgumentException("Prescription request " + answer.getId() + " has no status");
            }
        }
        for (PrescriptionRequest answer : prescriptions) {
            PrescriptionRequest request = requests.get(answer.getId());
            request.setStatus(answer.getStatus());
            request.setNotePhysician(answer.getNotePhysician());
            request.setDeliveryType(answer.getDeliveryType());
            request.setDeliveryTypeValue(answer.getDeliveryTypeValue());
        }
    }

    public synchronized void synchronizeOrderableDrugs(String patientId, List<OrderableDrug> orderable) {
        String me = me();
        for (OrderableDrug drug : orderable) {
            drug.setInstitutionId(me);
        }
        drugs.put(me + "/" + patientId, new ArrayList<>(orderable));
    }

    public synchronized Collection<OrderableDrug> findOrdableDrugsFromPatient(String patientId) {
        return new ArrayList<>(drugs.getOrDefault(me() + "/" + patientId, List.of()));
    }

    /** A patient's request to the practice; it is pending until the practice answers it. */
    synchronized PrescriptionRequest request(String practiceId, PrescriptionRequest request) {
        request.setId(UUID.randomUUID().toString());
        request.setInstitutionId(practiceId);
        request.setStatus(null);
        request.setCreatedOn(DateTime.now());
        requests.put(request.getId(), request);
        return request;
    }
}
