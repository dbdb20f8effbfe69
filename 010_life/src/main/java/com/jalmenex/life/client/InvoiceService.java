package com.jalmenex.life.client;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.invoice.dto.InvoiceFilter;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Electronic invoices of the logged-in institution to its patients.
 */
public interface InvoiceService extends LifeService {
    String SERVICE_NAME = "LegacyInvoiceService";

    /** Creates the secret keys the clearing house needs for the logged-in participant, if not yet there. */
    void generateSecretKeysForDalimedClearingHouse();

    @Nullable
    Invoice findInvoiceByExternalId(@Nonnull String externalId);

    /** Cancels the invoices with the external ids (the practice system's invoice numbers). */
    void cancelInvoiceByExternalIds(@Nonnull List<String> externalIds);

    @Nonnull
    Collection<Invoice> findInvoicesByFilter(@Nonnull InvoiceFilter filter, @Nullable ListPage listPage);

    @Nullable
    Invoice getInvoiceById(@Nonnull String invoiceId);

    @Nonnull
    Collection<Invoice> getInvoices(@Nullable List<String> patientIds, @Nullable String year, @Nullable ListPage listPage, @Nullable String status);

    @Nonnull
    Invoice uploadInvoice(@Nonnull Invoice invoice, @Nullable List<AttachmentFile> attachments, @Nullable String recipientId,
                          @Nullable String clearingHouseId, @Nullable MdoNotificationOptions notificationOptions);

    @Nullable
    byte[] getPartialInvoiceAttachmentContent(@Nonnull String rootId, @Nonnull String documentId, @Nonnull String fileId, int from, int to, int totalLength);
}
