package com.jalmenex.life.stub.platform;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.prostorage.Patient;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.invoice.dto.InvoiceFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's storage for a practice's own records: the patients of its practice
 * management system (ProStorage PatientManagementService) and its electronic invoices to patients
 * (Invoice InvoiceService). Everything is kept per practice (the logged-in session's participant)
 * in memory; a practice sees only its own records. Deleted patients stay, marked with their
 * deletion time.
 */
class ProStorageStandIn {

    /** Patients by practice and id. */
    private final Map<String, Map<String, Patient>> patients = new ConcurrentHashMap<>();
    /** Invoices by practice and id. */
    private final Map<String, Map<String, Invoice>> invoices = new ConcurrentHashMap<>();
    /** Practices whose clearing-house keys were made. */
    private final Map<String, DateTime> clearingHouseKeys = new ConcurrentHashMap<>();

    private static String practice() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    private Map<String, Patient> patients() {
        return patients.computeIfAbsent(practice(), p -> new ConcurrentHashMap<>());
    }

    private Map<String, Invoice> invoices() {
        return invoices.computeIfAbsent(practice(), p -> new ConcurrentHashMap<>());
    }

    private static <T> List<T> page(List<T> list, ListPage page) {
        if (page == null || page.getMax() <= 0) {
            return list;
        }
        return new ArrayList<>(list.subList(Math.min(page.getFirst(), list.size()), Math.min(page.getFirst() + page.getMax(), list.size())));
    }

    // region PatientManagementService

    private static void touch(Patient patient) {
        patient.setModifiedOn(new DateTime());
        patient.setModifiedByAppId(PlatformStandIn.call().appId);
    }

    public Collection<Patient> createPatients(Collection<Patient> created) {
        for (Patient patient : created) {
            patient.setId(UUID.randomUUID().toString());
            patient.setCreatedOn(new DateTime());
            patient.setDeletedOn(null);
            touch(patient);
            patients().put(patient.getId(), patient);
        }
        return created;
    }

    private Patient stored(String patientId) {
        Patient patient = patientId != null ? patients().get(patientId) : null;
        if (patient == null) {
            throw new ElementNotFoundException("No patient " + patientId + " of this practice");
        }
        return patient;
    }

    public Collection<Patient> updatePatients(Collection<Patient> updated) {
        for (Patient patient : updated) {
            Patient old = stored(patient.getId());
            patient.setCreatedOn(old.getCreatedOn());
            patient.setDeletedOn(old.getDeletedOn());
            touch(patient);
            patients().put(patient.getId(), patient);
        }
        return updated;
    }

    private static void delete(Patient patient) {
        patient.setDeletedOn(new DateTime());
        touch(patient);
    }

    public void deletePatients(Collection<String> patientIds) {
        for (String id : patientIds) {
            delete(stored(id));
        }
    }

    public void deletePatientsByExId(Collection<String> exIds) {
        for (Patient patient : findPatientsByExId(exIds)) {
            delete(patient);
        }
    }

    public void mergePatients(Patient patient, String fromPatientId) {
        Patient from = stored(fromPatientId);
        updatePatients(List.of(patient));
        delete(from);
    }

    public Patient getPatientById(String patientId, Boolean withDeleted) {
        Patient patient = patients().get(patientId);
        return patient != null && (patient.getDeletedOn() == null || Boolean.TRUE.equals(withDeleted)) ? patient : null;
    }

    public Collection<Patient> findPatientsByExId(Collection<String> exIds) {
        List<Patient> found = new ArrayList<>();
        for (Patient patient : patients().values()) {
            if (patient.getDeletedOn() == null && exIds.contains(patient.getExId())) {
                found.add(patient);
            }
        }
        return found;
    }

    public Collection<Patient> findChangedPatients(DateTime since, String exceptAppId) {
        List<Patient> found = new ArrayList<>();
        for (Patient patient : patients().values()) {
            if ((since == null || patient.getModifiedOn().isAfter(since))
                    && (exceptAppId == null || !exceptAppId.equals(patient.getModifiedByAppId()))) {
                found.add(patient);
            }
        }
        return found;
    }

    // endregion

    // region InvoiceService

    public void generateSecretKeysForDalimedClearingHouse() {
        clearingHouseKeys.putIfAbsent(practice(), new DateTime());
    }

    public Invoice findInvoiceByExternalId(String externalId) {
        for (Invoice invoice : invoices().values()) {
            if (externalId.equals(invoice.getExternalInvoiceId()) || externalId.equals(invoice.getInvoiceNumber())) {
                return invoice;
            }
        }
        return null;
    }

    public void cancelInvoiceByExternalIds(List<String> externalIds) {
        for (String externalId : externalIds) {
            Invoice invoice = findInvoiceByExternalId(externalId);
            if (invoice == null) {
                throw new ElementNotFoundException("No invoice " + externalId + " of this practice");
            }
            invoice.setCancelled(true);
        }
    }

    public Collection<Invoice> findInvoicesByFilter(InvoiceFilter filter, ListPage page) {
        List<Invoice> found = new ArrayList<>();
        for (Invoice invoice : invoices().values()) {
            DateTime created = invoice.getCreatedOn();
            if ((filter.getFrom() == null || !created.isBefore(filter.getFrom())) && (filter.getUntil() == null || created.isBefore(filter.getUntil()))
                    && (filter.getOwnerIds() == null || filter.getOwnerIds().isEmpty() || filter.getOwnerIds().contains(invoice.getOwnerId()))) {
                found.add(invoice);
            }
        }
        return page(found, page);
    }

    public Invoice getInvoiceById(String invoiceId) {
        return invoices().get(invoiceId);
    }

    /** The status of an invoice as the filter names it: CANCELLED, VIEWED or NEW. */
    private static String status(Invoice invoice) {
        return Boolean.TRUE.equals(invoice.getCancelled()) ? "CANCELLED" : Boolean.TRUE.equals(invoice.getViewed()) ? "VIEWED" : "NEW";
    }

    public Collection<Invoice> getInvoices(List<String> patientIds, String year, ListPage page, String status) {
        List<Invoice> found = new ArrayList<>();
        for (Invoice invoice : invoices().values()) {
            if ((patientIds == null || patientIds.isEmpty() || patientIds.contains(invoice.getOwnerId()))
                    && (year == null || year.equals(invoice.getYearOfInvoice())) && (status == null || status.equalsIgnoreCase(status(invoice)))) {
                found.add(invoice);
            }
        }
        return page(found, page);
    }

    public Invoice uploadInvoice(Invoice invoice, List<?> attachments, String recipientId, String clearingHouseId, Object notificationOptions) {
        if (invoice.getInvoiceNumber() != null && findInvoiceByExternalId(invoice.getInvoiceNumber()) != null) {
            throw new BadArgumentException("Invoice " + invoice.getInvoiceNumber() + " already uploaded");
        }
        invoice.setId(UUID.randomUUID().toString());
        invoice.setCreatorId(practice());
        if (recipientId != null) {
            invoice.setOwnerId(recipientId);
        }
        invoice.setCreatedOn(new DateTime());
        invoice.setCancelled(false);
        invoice.setViewed(false);
        invoices().put(invoice.getId(), invoice);
        return invoice;
    }

    // endregion
}
